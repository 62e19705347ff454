// Base of the ICBC requests, standing in for the ICBC open-platform SDK's IcbcRequest.
// responseType() is deliberately not a bean getter, so json-lib serializes only serviceUrl and bizContent.
package com.icbc.api;

import java.util.Map;

public class IcbcRequest<T extends IcbcResponse> {
    private final Class<T> responseType;
    private String serviceUrl;
    private Map<String, String> bizContent;

    public IcbcRequest(Class<T> responseType) {
        this.responseType = responseType;
    }

    public Class<T> responseType() {
        return responseType;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public Map<String, String> getBizContent() {
        return bizContent;
    }

    public void setBizContent(Map<String, String> bizContent) {
        this.bizContent = bizContent;
    }
}
