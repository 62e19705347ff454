// Base of the ICBC answers, standing in for the ICBC open-platform SDK's IcbcResponse.
// The fields are filled by DefaultIcbcClient's field mapper, so there are no setters.
package com.icbc.api;

public class IcbcResponse {
    private int returnCode;
    private String returnMsg;

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public boolean isSuccess() {
        return returnCode == 0;
    }
}
