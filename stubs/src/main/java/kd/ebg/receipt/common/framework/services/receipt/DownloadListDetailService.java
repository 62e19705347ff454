// Stand-in for the EBG platform (host): the receipt files listed for tasks, in memory.
package kd.ebg.receipt.common.framework.services.receipt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

public class DownloadListDetailService {
    private final Map<Long, DownloadListDetail> details = new LinkedHashMap<>();
    private long lastId;

    public synchronized DownloadListDetail save(DownloadListDetail detail) {
        if (detail.getId() == null) {
            detail.setId(++lastId);
        }
        details.put(detail.getId(), detail);
        return detail;
    }

    public synchronized List<DownloadListDetail> selectByRefId(long refId) {
        return details.values().stream().filter(d -> d.getRefId() == refId).collect(Collectors.toList());
    }

    public synchronized List<DownloadListDetail> findByRefids(List<Long> refIds) {
        return details.values().stream().filter(d -> refIds.contains(d.getRefId())).collect(Collectors.toList());
    }

    public synchronized void deleteById(Long id) {
        details.remove(id);
    }

    public synchronized void deleteById(List<Long> ids) {
        details.keySet().removeAll(ids);
    }
}
