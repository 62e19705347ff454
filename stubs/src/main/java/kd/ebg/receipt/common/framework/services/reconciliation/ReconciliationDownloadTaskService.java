// Stand-in for the EBG platform (host): the reconciliation download tasks, in memory.
package kd.ebg.receipt.common.framework.services.reconciliation;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.receipt.common.model.reconciliation.ReconciliationInfo;

public class ReconciliationDownloadTaskService {
    private final Map<Long, ReconciliationInfo> tasks = new LinkedHashMap<>();

    public synchronized ReconciliationInfo save(ReconciliationInfo task) {
        if (task.getId() == null) {
            task.setId((long) tasks.size() + 1);
        }
        tasks.put(task.getId(), task);
        return task;
    }

    public synchronized ReconciliationInfo findById(long id) {
        return tasks.get(id);
    }
}
