// Stand-in for the EBG platform (host): what the platform hands a reconciliation handler: the task.
package kd.ebg.receipt.business.receipt.bank.task.reconciliation;

import kd.ebg.receipt.common.model.reconciliation.ReconciliationInfo;

public class BankReconciliationHandleRequest {
    private final ReconciliationInfo task;

    public BankReconciliationHandleRequest(ReconciliationInfo task) {
        this.task = task;
    }

    public long getTaskId() {
        return task.getId();
    }

    public Integer getTaskStatus() {
        return task.getStatus();
    }
}
