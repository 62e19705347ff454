// Stand-in for the EBG platform (host): a reconciliation download task: one account and month of a bank login.
package kd.ebg.receipt.common.model.reconciliation;

import java.time.LocalDate;

public class ReconciliationInfo {
    private Long id;
    private final String bankLoginId;
    private final String accNo;
    private final LocalDate transDate;
    private int status;

    public ReconciliationInfo(String bankLoginId, String accNo, LocalDate transDate, int status) {
        this.bankLoginId = bankLoginId;
        this.accNo = accNo;
        this.transDate = transDate;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public String getAccNo() {
        return accNo;
    }

    public LocalDate getTransDate() {
        return transDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
