// Stand-in for the EBG platform (host): the reconciliation files listed for tasks, in memory.
package kd.ebg.receipt.common.framework.services.reconciliation;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.receipt.common.model.reconciliation.ReconciliationDetail;

public class ReconciliationDownloadListDetailService {
    private final List<ReconciliationDetail> details = Lists.newArrayList();

    public synchronized ReconciliationDetail save(ReconciliationDetail detail) {
        detail.setId((long) details.size() + 1);
        details.add(detail);
        return detail;
    }

    public synchronized List<ReconciliationDetail> selectByRefId(long refId) {
        return details.stream().filter(d -> d.getRefId() == refId).collect(Collectors.toList());
    }
}
