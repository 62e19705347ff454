// Stand-in for the EBG platform (host): the platform's own reconciliation handler that banks list beside theirs.
// Its work is the platform's and is not rebuilt: the stand-in matches no task.
package kd.ebg.receipt.business.receipt.query;

import com.google.common.collect.Lists;

import kd.ebg.receipt.business.receipt.atom.reconciliation.AbstractBankReconciliationFetchHandleImpl;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleResponseEB;

public class FileReconciliationImpl extends AbstractBankReconciliationFetchHandleImpl {

    @Override
    public boolean match(BankReconciliationHandleRequest request) {
        return false;
    }

    @Override
    public BankReconciliationHandleResponseEB doBiz(BankReconciliationHandleRequest request) {
        return BankReconciliationHandleResponseEB.success(Lists.newArrayList());
    }
}
