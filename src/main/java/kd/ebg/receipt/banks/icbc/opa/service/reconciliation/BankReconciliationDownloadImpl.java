/*
 * Answers reconciliation tasks that are in the downloading state by returning the reconciliation
 * detail rows already stored for the task, with no bank contact. The handler framework calls match
 * to pick this handler, then doBiz, which calls init to look up the detail service from the Spring
 * context before querying by the task id.
 */
package kd.ebg.receipt.banks.icbc.opa.service.reconciliation;

import java.util.List;

import kd.ebg.receipt.business.receipt.atom.reconciliation.AbstractBankReconciliationFetchHandleImpl;
import kd.ebg.receipt.business.receipt.atom.reconciliation.IBankReconciliationHandle;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.services.reconciliation.ReconciliationDownloadListDetailService;
import kd.ebg.receipt.common.model.reconciliation.ReconciliationDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReconciliationDownloadImpl extends AbstractBankReconciliationFetchHandleImpl implements IBankReconciliationHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReconciliationDownloadImpl.class);

    /**
     * Filled by init on every doBiz call, so it is null until doBiz has run at least once.
     */
    public ReconciliationDownloadListDetailService reconciliationDownloadListDetailService;

    /**
     * The request is not used; only the Spring bean lookup happens here.
     */
    public void init(BankReconciliationHandleRequest request) {
        this.reconciliationDownloadListDetailService = SpringContextUtil.getBean(ReconciliationDownloadListDetailService.class);
    }

    @Override
    public boolean match(BankReconciliationHandleRequest request) {
        if (request == null ) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }

        // Only the DOWNLOADING status matches, so a task in any other status, or a request with no
        // status, goes to another handler.
        if (status != TaskStatus.DOWNLOADING.getId()) {
            return false;
        }

        return true;
    }

    @Override
    public BankReconciliationHandleResponseEB doBiz(BankReconciliationHandleRequest request) {
        //初始化request
        init(request);
        //获取id
        long taskId = request.getTaskId();
        // The task id serves as the reference id of the stored detail rows, and whatever list the
        // service returns is passed straight into a success response.
        List<ReconciliationDetail> downloadListDetails = this.reconciliationDownloadListDetailService.selectByRefId(taskId);
        return BankReconciliationHandleResponseEB.success(downloadListDetails);
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

}
