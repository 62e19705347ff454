// Stand-in for the EBG platform (host): a receipt file listed for a task (refId).
package kd.ebg.receipt.common.model.receipt;

import java.time.LocalDate;

public class DownloadListDetail {
    private Long id;
    private Long refId;
    private String accNo;
    private LocalDate transDate;
    private String fileName;
    private String fileLink;
    private String bankFilePath;
    private int uploadFlag;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public LocalDate getTransDate() {
        return transDate;
    }

    public void setTransDate(LocalDate transDate) {
        this.transDate = transDate;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileLink(String fileLink) {
        this.fileLink = fileLink;
    }

    public void setBankFilePath(String bankFilePath) {
        this.bankFilePath = bankFilePath;
    }

    public int getUploadFlag() {
        return uploadFlag;
    }
}
