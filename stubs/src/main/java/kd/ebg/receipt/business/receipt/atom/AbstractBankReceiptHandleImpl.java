// Stand-in for the EBG platform (host): the base of receipt handlers: all files in one group, and no break.
package kd.ebg.receipt.business.receipt.atom;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

public abstract class AbstractBankReceiptHandleImpl implements IBankReceiptHandle {

    @Override
    public Map<String, List<DownloadListDetail>> getGroupList(List<DownloadListDetail> downloadListDetails) {
        Map<String, List<DownloadListDetail>> groups = Maps.newHashMap();
        groups.put("all", downloadListDetails);
        return groups;
    }

    @Override
    public boolean isBreak() {
        return false;
    }
}
