// Stand-in for the EBG platform (host): what the platform hands a receipt handler: the task and its account.
package kd.ebg.receipt.business.receipt.bank.task;

import java.time.LocalDate;

import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;

public class BankReceiptHandleRequest {
    private final DownloadListTask task;
    private final BankAcnt acnt;

    public BankReceiptHandleRequest(DownloadListTask task, BankAcnt acnt) {
        this.task = task;
        this.acnt = acnt;
    }

    public long getTaskId() {
        return task.getId();
    }

    public Integer getTaskStatus() {
        return task.getStatus();
    }

    public LocalDate getTransDate() {
        return task.getTransDate();
    }

    public String getAccNo() {
        return task.getAccNo();
    }

    public String getBankVersionId() {
        return task.getBankVersionId();
    }

    public String getBankLoginId() {
        return task.getBankLoginId();
    }

    public BankAcnt getAcnt() {
        return acnt;
    }
}
