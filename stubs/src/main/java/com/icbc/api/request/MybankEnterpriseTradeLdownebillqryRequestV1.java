// Receipt file request (mybank/enterprise/trade/ldownebillqry/V1), standing in for the ICBC open-platform SDK class of that name.
package com.icbc.api.request;

import com.icbc.api.IcbcBizContent;
import com.icbc.api.IcbcRequest;
import com.icbc.api.response.MybankEnterpriseTradeLdownebillqryResponseV1;

public class MybankEnterpriseTradeLdownebillqryRequestV1 extends IcbcRequest<MybankEnterpriseTradeLdownebillqryResponseV1> {
    public MybankEnterpriseTradeLdownebillqryRequestV1() {
        super(MybankEnterpriseTradeLdownebillqryResponseV1.class);
    }

    public static class MybankEnterpriseTradeLdownebillqryRequestBizV1 extends IcbcBizContent {
        public void setfSeqNo(String fSeqNo) {
            put("fSeqNo", fSeqNo);
        }

        public void setEbillSerialNo(String ebillSerialNo) {
            put("ebillSerialNo", ebillSerialNo);
        }

        public void setFileType(String fileType) {
            put("fileType", fileType);
        }

        public void setWorkDate(String workDate) {
            put("workDate", workDate);
        }
    }
}
