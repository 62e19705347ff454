/*
 * Paging rules for the detail query: paging starts from an empty tag and continues with the
 * response's next tag only while calls succeed. It ends as soon as the tag is null or empty.
 */
package kd.ebg.receipt.banks.icbc.opa.service.receipt.api;

import com.icbc.api.response.MybankEnterpriseTradeQhisdResponseV1;

import kd.ebg.egf.common.utils.string.StringUtils;

class DetailPage {
    public String getNextPageTag(MybankEnterpriseTradeQhisdResponseV1 response) {
        if (response.isSuccess()) {
            return response.getNextTag();
        }
        return "";
    }

    public String getFirstPageTag() {
        return "";
    }

    public boolean isLastPage(String pageTag) {
        return StringUtils.isEmpty(pageTag);
    }

}
