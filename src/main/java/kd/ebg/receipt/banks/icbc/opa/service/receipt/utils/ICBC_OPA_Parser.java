/*
 * Turns a QHISD history response into DetailInfo records, one per returned row.
 */
package kd.ebg.receipt.banks.icbc.opa.service.receipt.utils;

import com.icbc.api.response.MybankEnterpriseTradeQhisdResponseV1;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.receipt.business.detail.bank.BankDetailRequest;
import kd.ebg.receipt.common.model.DetailInfo;

public class ICBC_OPA_Parser {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(ICBC_OPA_Parser.class);

    /**
     * A successful response with a null or empty row list returns an empty list. An unsuccessful
     * response throws a service exception carrying the gateway's return message and code.
     */
    public static List<DetailInfo> parse(BankDetailRequest rqst, MybankEnterpriseTradeQhisdResponseV1 response) {
        List<DetailInfo> list = new ArrayList<>(16);
        if (response.isSuccess()) {
            List<MybankEnterpriseTradeQhisdResponseV1.MybankEnterpriseTradeQhisdResponseRdV1> responseRds = response.getRd();
            if (responseRds == null || responseRds.size() == 0) {
                return list;
            }
            for (MybankEnterpriseTradeQhisdResponseV1.MybankEnterpriseTradeQhisdResponseRdV1 rd : responseRds) {
                DetailInfo info = new DetailInfo();
                // The account number comes from the response header, while the account name comes
                // from the request, because the rows themselves do not carry it.
                info.setAccNo(response.getAccountNo());
                info.setAccName(rqst.getAcnt().getAccName());
                info.setOppAccNo(rd.getRecipAccountNo());
                info.setOppAccName(rd.getRecipName());
                info.setOppBankName(rd.getRecipBkName());
                // Null parts are joined as the text null, for example summary A, remark null and
                // postscript B give A-null-B.
                info.setExplanation(rd.getSummary() + "-" + rd.getRemark() + "-" + rd.getPostScript());
                info.setReceiptNo(rd.getOnlySequence());
                list.add(info);
            }
        } else throw EBExceiptionUtil.serviceException(
                String.format(ResManager.loadKDString("\u67E5\u8BE2\u5931\u8D25 \u3002\u7F51\u5173\u8FD4\u56DE\u7801\u63CF\u8FF0\uFF1A%1$s\uff0C\u4E1A\u52A1\u8FD4\u56DE\u7801\uFF1A%2$s\uff0C\u4E1A\u52A1\u8FD4\u56DE\u7801\u63CF\u8FF0\uFF1A%3$s\u3002",
                        "DetailParser_0", "ebg-receipt-banks-icbc-opa", new Object[0]),
                response.getReturnMsg(), response.getReturnCode(), response.getReturnMsg()));

        return list;
    }


}
