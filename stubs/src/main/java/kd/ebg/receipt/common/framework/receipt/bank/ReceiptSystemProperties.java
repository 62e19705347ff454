// Stand-in for the EBG platform (host): the receipt system's settings.
package kd.ebg.receipt.common.framework.receipt.bank;

import kd.ebg.receipt.common.framework.receipt.mark.EBConfigMark;

public class ReceiptSystemProperties {
    @EBConfigMark(name = "is_only_by_sync_record", defaultValue = "true")
    private String isOnlyBySyncRecord;

    public String getIsOnlyBySyncRecord() {
        return isOnlyBySyncRecord;
    }
}
