// Stand-in for the EBG platform (host): a receipt download task: one account and day of a bank login.
package kd.ebg.receipt.common.model.receipt;

import java.time.LocalDate;

public class DownloadListTask {
    private Long id;
    private final String customNo;
    private final String bankLoginId;
    private final String bankVersionId;
    private final String accNo;
    private final LocalDate transDate;
    private int status;

    public DownloadListTask(String customNo, String bankLoginId, String bankVersionId, String accNo, LocalDate transDate, int status) {
        this.customNo = customNo;
        this.bankLoginId = bankLoginId;
        this.bankVersionId = bankVersionId;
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

    public String getCustomNo() {
        return customNo;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public String getBankVersionId() {
        return bankVersionId;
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
