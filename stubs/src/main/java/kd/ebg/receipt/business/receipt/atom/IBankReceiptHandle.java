// Stand-in for the EBG platform (host): a receipt handler: the platform runs it on a task it matches.
package kd.ebg.receipt.business.receipt.atom;

import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

public interface IBankReceiptHandle extends IBankService {

    boolean match(BankReceiptHandleRequest request);

    BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request);

    Map<String, List<DownloadListDetail>> getGroupList(List<DownloadListDetail> downloadListDetails);

    /** True when the platform runs no further handler on this task. */
    boolean isBreak();
}
