/*
 * Sends one request to the bank's receipt endpoint for a single receipt, identified by account,
 * sequence, file type, currency and date string, and reports whether the bank answered with
 * success. The body comes from ICBC_OPA_Packer.packerReceipt and is sent with the client and base
 * URL from GetStore. Apart from its success flag, the response is only logged.
 */
package kd.ebg.receipt.banks.icbc.opa.service.receipt.api;

import com.icbc.api.DefaultIcbcClient;
import com.icbc.api.request.MybankEnterpriseTradeLdownebillqryRequestV1;
import com.icbc.api.response.MybankEnterpriseTradeLdownebillqryResponseV1;

import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.utils.GetStore;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.utils.ICBC_OPA_Packer;

import net.sf.json.JSONObject;

public class OneReceiptDownloadImpl {
    /**
     * 日志 logger
     */
    private EBGLogger logger = EBGLogger.getInstance().getLogger(OneReceiptDownloadImpl.class);
    public boolean downloadReceipt(String accNo, String onlySequence, String fileType, String bankCurrency, String transDateStr) {
        try {
            String BASE_URL = GetStore.getBaseUrl();
            String URI = "mybank/enterprise/trade/ldownebillqry/V1";

            DefaultIcbcClient client = GetStore.getClient();
            MybankEnterpriseTradeLdownebillqryRequestV1.MybankEnterpriseTradeLdownebillqryRequestBizV1 bizContent = ICBC_OPA_Packer.packerReceipt(accNo, onlySequence, fileType, bankCurrency, transDateStr);
            //银企协议上送
            MybankEnterpriseTradeLdownebillqryRequestV1 request = new MybankEnterpriseTradeLdownebillqryRequestV1();
            request.setServiceUrl(BASE_URL + URI);
            request.setBizContent(bizContent);
            logger.info("ldownebillqry-回单接口请求参数:\n" + JSONObject.fromObject(request).toString());

            MybankEnterpriseTradeLdownebillqryResponseV1 response = client.execute(request);
            logger.info("ldownebillqry-回单接口响应参数:\n" + JSONObject.fromObject(response).toString());
            if (response.isSuccess()) {
              return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            logger.error("download error :", e);
            return false;
        }
    }

}
