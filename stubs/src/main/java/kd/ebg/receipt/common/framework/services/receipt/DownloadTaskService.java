// Stand-in for the EBG platform (host): the receipt download tasks, in memory.
package kd.ebg.receipt.common.framework.services.receipt;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.ebg.receipt.common.model.receipt.DownloadListTask;

public class DownloadTaskService {
    private final Map<Long, DownloadListTask> tasks = new LinkedHashMap<>();

    public synchronized DownloadListTask save(DownloadListTask task) {
        if (task.getId() == null) {
            task.setId((long) tasks.size() + 1);
        }
        tasks.put(task.getId(), task);
        return task;
    }

    public synchronized DownloadListTask findById(long id) {
        return tasks.get(id);
    }

    public synchronized List<DownloadListTask> findByCustomIdAndBankLoginAndTransDateAndStatus(String customId, String bankLoginId,
                                                                                            LocalDate from, LocalDate to, int status) {
        return tasks.values().stream()
                .filter(t -> customId.equals(t.getCustomNo()) && bankLoginId.equals(t.getBankLoginId()) && t.getStatus() == status
                        && isBetween(t, from, to))
                .collect(Collectors.toList());
    }

    public synchronized List<DownloadListTask> findByAccNoAndBankVersionIDAndTransDateBetween(String accNo, String bankVersionId,
                                                                                           LocalDate from, LocalDate to) {
        return tasks.values().stream()
                .filter(t -> accNo.equals(t.getAccNo()) && bankVersionId.equals(t.getBankVersionId()) && isBetween(t, from, to))
                .collect(Collectors.toList());
    }

    private static boolean isBetween(DownloadListTask task, LocalDate from, LocalDate to) {
        return !task.getTransDate().isBefore(from) && !task.getTransDate().isAfter(to);
    }
}
