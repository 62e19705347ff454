// Stand-in for the EBG platform (host): what a receipt handler hands back: the task's files.
package kd.ebg.receipt.business.receipt.bank.task;

import java.util.List;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

public class BankReceiptHandleResponseEB {
    private final List<DownloadListDetail> details;

    private BankReceiptHandleResponseEB(List<DownloadListDetail> details) {
        this.details = details;
    }

    public static BankReceiptHandleResponseEB success(List<DownloadListDetail> details) {
        return new BankReceiptHandleResponseEB(details);
    }

    public List<DownloadListDetail> getDetails() {
        return details;
    }
}
