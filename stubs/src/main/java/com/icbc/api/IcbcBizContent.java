// Biz content shared by the ICBC requests, standing in for the ICBC open-platform SDK's biz content classes.
// It is a map whose keys are the setters' property names; DefaultIcbcClient sends it as a JSON object.
package com.icbc.api;

import java.util.HashMap;

public class IcbcBizContent extends HashMap<String, String> {
    public void setTransCode(String transCode) {
        put("transCode", transCode);
    }

    public void setTranDate(String tranDate) {
        put("tranDate", tranDate);
    }

    public void setTranTime(String tranTime) {
        put("tranTime", tranTime);
    }

    public void setLanguage(String language) {
        put("language", language);
    }

    public void setAccountNo(String accountNo) {
        put("accountNo", accountNo);
    }

    public void setCurrency(String currency) {
        put("currency", currency);
    }
}
