// Stand-in for the EBG platform (host): the platform's own receipt handler that banks list beside theirs.
// Its work is the platform's and is not rebuilt: the stand-in matches no task.
package kd.ebg.receipt.business.receipt.query;

import com.google.common.collect.Lists;

import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;

public class FileReceiptImpl extends AbstractBankReceiptHandleImpl {

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        return false;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        return BankReceiptHandleResponseEB.success(Lists.newArrayList());
    }
}
