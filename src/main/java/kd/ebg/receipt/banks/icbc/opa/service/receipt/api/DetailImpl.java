/*
 * Fetches one day's transaction details for an account from the bank's open API, page by page, and
 * returns them as one list. A request model with equal start and end dates is built once; for each
 * page, ICBC_OPA_Packer turns it and the current page tag into the call body. The call goes
 * through the client from GetStore, and what ICBC_OPA_Parser makes of each response is appended to
 * the list. DetailPage supplies the first and next tags, and the loop stops on an empty tag.
 */
package kd.ebg.receipt.banks.icbc.opa.service.receipt.api;

import com.icbc.api.DefaultIcbcClient;
import com.icbc.api.request.MybankEnterpriseTradeQhisdRequestV1;
import com.icbc.api.response.MybankEnterpriseTradeQhisdResponseV1;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.utils.GetStore;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.utils.ICBC_OPA_Packer;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.utils.ICBC_OPA_Parser;
import kd.ebg.receipt.business.detail.bank.BankDetailRequest;
import kd.ebg.receipt.common.model.DetailInfo;

import net.sf.json.JSONObject;

public class DetailImpl {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);

    public List<DetailInfo> detail(String accNo, LocalDate transDate, String bankCurrency) {

        // The packer and parser read account and currency through this header and the request
        // below.
        BankAcnt acnt=new BankAcnt();
        acnt.setAccNo(accNo);
        acnt.setCurrency(bankCurrency);

        BankHeader header=new BankHeader();
        header.setAcnt(acnt);
        header.setBankCurrency(bankCurrency);

        BankDetailRequest bankDetailRequest=new BankDetailRequest();
        // Start and end are both transDate, so the query covers a single day.
        bankDetailRequest.setStartDate(transDate);
        bankDetailRequest.setEndDate(transDate);
        bankDetailRequest.setHeader(header);
        bankDetailRequest.setBankCurrency(bankCurrency);

        String BASE_URL = GetStore.getBaseUrl();
        String URI = "mybank/enterprise/trade/qhisd/V1";
        DefaultIcbcClient client = GetStore.getClient();
        DetailPage page=new DetailPage();
        String pageTag= page.getFirstPageTag();
        List<DetailInfo> detailList=new ArrayList<DetailInfo>(16);
        try {
            // A do-while is needed because the starting tag is empty, which isLastPage treats as
            // the end; the first page is still requested.
            do {
                MybankEnterpriseTradeQhisdRequestV1.MybankEnterpriseTradeQhisdRequestBizV1 bizContent = ICBC_OPA_Packer.packer(bankDetailRequest, pageTag);
                MybankEnterpriseTradeQhisdRequestV1 request = new MybankEnterpriseTradeQhisdRequestV1();
                request.setServiceUrl(BASE_URL + URI);

                request.setBizContent(bizContent);
                logger.info("明细查询银行请求参数:\n" + JSONObject.fromObject(request).toString());

                MybankEnterpriseTradeQhisdResponseV1 response = client.execute(request);
                logger.info("明细查询银行返回参数:\n" + JSONObject.fromObject(response).toString());
                //把服务端返回的结果在银企中进行处理，并把结果与解析后的链表对象返回
                detailList.addAll(ICBC_OPA_Parser.parse(bankDetailRequest, response));
                // A response that is not successful yields an empty tag and so ends the loop after
                // this page, as does a successful one with no next tag.
                pageTag=page.getNextPageTag(response);
            } while( !page.isLastPage(pageTag) );

            return detailList;
        } catch (Exception e) {
            logger.error("detail error :", e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
