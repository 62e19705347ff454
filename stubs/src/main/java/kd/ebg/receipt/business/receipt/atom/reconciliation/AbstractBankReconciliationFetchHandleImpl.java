// Stand-in for the EBG platform (host): the base of reconciliation handlers.
package kd.ebg.receipt.business.receipt.atom.reconciliation;

public abstract class AbstractBankReconciliationFetchHandleImpl implements IBankReconciliationHandle {
}
