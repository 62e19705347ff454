/*
 * Builds the request bodies for two ICBC gateway transactions: the QHISD transaction-history query
 * and the LDOWNEBILL e-receipt download. Both fill the same header fields (transaction code, date
 * from TestDateUtil, current time, language and an 18-character sequence) before adding their own
 * query fields.
 */
package kd.ebg.receipt.banks.icbc.opa.service.receipt.utils;

import com.icbc.api.request.MybankEnterpriseTradeLdownebillqryRequestV1;
import com.icbc.api.request.MybankEnterpriseTradeQhisdRequestV1;

import java.util.Date;

import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.api.TestDateUtil;
import kd.ebg.receipt.business.detail.bank.BankDetailRequest;

public class ICBC_OPA_Packer {


    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(ICBC_OPA_Packer.class);


    /**
     * pageTag is copied unchanged into the next-tag field, so the caller controls which page is
     * requested.
     */
    public static MybankEnterpriseTradeQhisdRequestV1.MybankEnterpriseTradeQhisdRequestBizV1 packer(BankDetailRequest rqst, String pageTag) {
        MybankEnterpriseTradeQhisdRequestV1.MybankEnterpriseTradeQhisdRequestBizV1 bizContent = new MybankEnterpriseTradeQhisdRequestV1.MybankEnterpriseTradeQhisdRequestBizV1();
        String accNo = rqst.getAcnt().getAccNo();
        Date date = new Date();
        bizContent.setTransCode("QHISD");
        bizContent.setTranDate(TestDateUtil.getDate());
        // The time has millisecond precision with no separators, for example 14:05:09.123 becomes
        // 140509123.
        bizContent.setTranTime(DateTimeUtils.format(date, "HHmmssSSS"));
        bizContent.setLanguage("zh_CN");
        bizContent.setfSeqno(Sequence.gen18Sequence());
        bizContent.setAccountNo(accNo);
        bizContent.setCurrency(rqst.getBankCurrency());
        // The start and end dates from the request are sent as eight-digit yyyyMMdd strings.
        bizContent.setBeginDate(LocalDateUtil.formatDate(rqst.getStartDate(), "yyyyMMdd"));
        bizContent.setEndDate(LocalDateUtil.formatDate(rqst.getEndDate(), "yyyyMMdd"));
        bizContent.setNextTag(pageTag);
        return bizContent;
    }


    /**
     * onlySequence fills the e-bill serial number. This is the value ICBC_OPA_Parser stores as
     * each detail's receipt number, which links a history row to its receipt file.
     */
    public static MybankEnterpriseTradeLdownebillqryRequestV1.MybankEnterpriseTradeLdownebillqryRequestBizV1 packerReceipt(String accNo,String onlySequence ,String fileType,String bankCurrency,  String transDateStr) {
        MybankEnterpriseTradeLdownebillqryRequestV1.MybankEnterpriseTradeLdownebillqryRequestBizV1 bizContent = new MybankEnterpriseTradeLdownebillqryRequestV1.MybankEnterpriseTradeLdownebillqryRequestBizV1();
        Date date = new Date();
        bizContent.setTransCode("LDOWNEBILL");
        bizContent.setTranDate(TestDateUtil.getDate());
        bizContent.setTranTime(DateTimeUtils.format(date, "HHmmssSSS"));
        bizContent.setLanguage("zh_CN");
        bizContent.setfSeqNo(Sequence.gen18Sequence());
        bizContent.setAccountNo(accNo);
        bizContent.setCurrency(bankCurrency);
        bizContent.setEbillSerialNo(onlySequence);
        bizContent.setFileType(fileType);
        bizContent.setWorkDate(transDateStr);
        return bizContent;
    }


}
