// History detail query request (mybank/enterprise/trade/qhisd/V1), standing in for the ICBC open-platform SDK class of that name.
package com.icbc.api.request;

import com.icbc.api.IcbcBizContent;
import com.icbc.api.IcbcRequest;
import com.icbc.api.response.MybankEnterpriseTradeQhisdResponseV1;

public class MybankEnterpriseTradeQhisdRequestV1 extends IcbcRequest<MybankEnterpriseTradeQhisdResponseV1> {
    public MybankEnterpriseTradeQhisdRequestV1() {
        super(MybankEnterpriseTradeQhisdResponseV1.class);
    }

    public static class MybankEnterpriseTradeQhisdRequestBizV1 extends IcbcBizContent {
        public void setfSeqno(String fSeqno) {
            put("fSeqno", fSeqno);
        }

        public void setBeginDate(String beginDate) {
            put("beginDate", beginDate);
        }

        public void setEndDate(String endDate) {
            put("endDate", endDate);
        }

        public void setNextTag(String nextTag) {
            put("nextTag", nextTag);
        }
    }
}
