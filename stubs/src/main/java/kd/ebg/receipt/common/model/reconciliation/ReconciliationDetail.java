// Stand-in for the EBG platform (host): a reconciliation file listed for a task (refId).
package kd.ebg.receipt.common.model.reconciliation;

public class ReconciliationDetail {
    private Long id;
    private Long refId;
    private String fileName;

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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
