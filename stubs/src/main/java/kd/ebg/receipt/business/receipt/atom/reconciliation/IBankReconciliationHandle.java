// Stand-in for the EBG platform (host): a reconciliation handler: the platform runs it on a task it matches.
package kd.ebg.receipt.business.receipt.atom.reconciliation;

import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleResponseEB;

public interface IBankReconciliationHandle extends IBankService {

    boolean match(BankReconciliationHandleRequest request);

    BankReconciliationHandleResponseEB doBiz(BankReconciliationHandleRequest request);
}
