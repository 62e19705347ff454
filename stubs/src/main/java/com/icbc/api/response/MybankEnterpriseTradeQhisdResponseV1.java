// History detail query answer, standing in for the ICBC open-platform SDK class of that name.
// The fields are filled by DefaultIcbcClient's field mapper, so there are no setters.
package com.icbc.api.response;

import com.icbc.api.IcbcResponse;

import java.util.List;

public class MybankEnterpriseTradeQhisdResponseV1 extends IcbcResponse {
    private String accountNo;
    private String nextTag;
    private List<MybankEnterpriseTradeQhisdResponseRdV1> rd;

    public String getAccountNo() {
        return accountNo;
    }

    public String getNextTag() {
        return nextTag;
    }

    public List<MybankEnterpriseTradeQhisdResponseRdV1> getRd() {
        return rd;
    }

    public static class MybankEnterpriseTradeQhisdResponseRdV1 {
        private String recipAccountNo;
        private String recipName;
        private String recipBkName;
        private String summary;
        private String remark;
        private String postScript;
        private String onlySequence;

        public String getRecipAccountNo() {
            return recipAccountNo;
        }

        public String getRecipName() {
            return recipName;
        }

        public String getRecipBkName() {
            return recipBkName;
        }

        public String getSummary() {
            return summary;
        }

        public String getRemark() {
            return remark;
        }

        public String getPostScript() {
            return postScript;
        }

        public String getOnlySequence() {
            return onlySequence;
        }
    }
}
