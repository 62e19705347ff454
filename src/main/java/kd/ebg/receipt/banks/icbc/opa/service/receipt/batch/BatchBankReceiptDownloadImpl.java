/*
 * Receipt handler that takes downloading tasks for past dates when batch download is enabled for
 * the bank login, and returns all detail rows of that day's tasks. match decides eligibility from
 * the request and context settings. doBiz calls init to fetch two services from Spring, then loads
 * the tasks for the customer, bank login and date, and then their detail rows. getGroupList splits
 * those rows into lists keyed by account number.
 */
package kd.ebg.receipt.banks.icbc.opa.service.receipt.batch;

import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.TaskStatusEnum;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BatchBankReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BatchBankReceiptDownloadImpl.class);
    /**
     * Both services are set only by init, so they are null until doBiz has run.
     */
    public DownloadListDetailService downloadListDetailService;
    public DownloadTaskService downloadTaskService;

    public void init(BankReceiptHandleRequest request) {
        this.downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        this.downloadTaskService = SpringContextUtil.getBean(DownloadTaskService.class);
    }

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        // Only tasks in the downloading state are handled.
        if (status != TaskStatus.DOWNLOADING.getId()) {
            return false;
        }
        // transDate must not be null here, since equals is called on it. Today is rejected, and
        // the isBefore check below also rejects future dates, so only earlier days pass.
        LocalDate transDate = request.getTransDate();

        LocalDate now = LocalDate.now();
        if (transDate.equals(now)) {
            return false;
        }

        boolean picFormat = RequestContextUtils.receiptFormatIsFile();

        // Outside a test environment the receipt format must be file; in a test environment this
        // check is skipped.
        if(!picFormat && !FileCommonUtils.isTestEnv()){
            return false;
        }
        String bankVersion = EBContext.getContext().getBankVersionID();
        String bankLogin = EBContext.getContext().getBankLoginID();
        // 判断参数是否支持
        boolean isSupportBatch = RequestContextUtils.isSupportBatchDownloadByBankLogin(bankVersion, bankLogin);
        if (isSupportBatch && request.getTransDate().isBefore(now)) {
            return true;
        }

        return false;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        // init must run first because the services used below are fetched there.
        init(request);
        // 查询出当日的任务列表
        List<DownloadListTask> tasks = this.getTasksByTransDateAndBankLogin(request);

        // If no tasks match, ids is empty and findByRefids receives an empty list.
        List<Long> ids = tasks.stream().map(o -> o.getId()).collect(Collectors.toList());
        // 根据主子表关系, 查询出当日任务的子表明细
        List<DownloadListDetail> downloadListDetails = downloadListDetailService.findByRefids(ids);

        // Every detail row of the day's tasks is returned, across all accounts.
        return BankReceiptHandleResponseEB.success(downloadListDetails);
    }

    @Override
    public Map<String, List<DownloadListDetail>> getGroupList(List<DownloadListDetail> downloadListDetails) {

        Map<String, List<DownloadListDetail> > maps = Maps.newHashMapWithExpectedSize(1);

        // Rows with a null or empty account are dropped. For example, rows with accounts A, B, A
        // and one blank give {A: [first, third], B: [second]}, keeping input order in each list.
        for (DownloadListDetail downloadListDetail : downloadListDetails) {
            String accNo = downloadListDetail.getAccNo();
            if(EBGStringUtils.isNotEmpty(accNo)) {
                List<DownloadListDetail> details = null;
                if (maps.containsKey(accNo)) {
                    details = maps.get(accNo);
                } else {
                    details = new ArrayList<>(1);
                }
                details.add(downloadListDetail);
                // For an existing key this puts back the same list object, so nothing is lost.
                maps.put(accNo, details);
            }
        }
        return maps;
    }

    /**
     * 根据交易日期和银企联id获取当天的下载任务
     */
    public  List<DownloadListTask> getTasksByTransDateAndBankLogin(BankReceiptHandleRequest receiptHandlerRequest){
        String bankLoginId = receiptHandlerRequest.getBankLoginId();
        String customId = EBContext.getContext().getCustomID();
        LocalDate transDate = receiptHandlerRequest.getTransDate();
        // transDate is passed as both bounds, so only tasks of that one day are found, limited to
        // the context's custom ID and the downloading status.
        List<DownloadListTask> taskList = downloadTaskService.findByCustomIdAndBankLoginAndTransDateAndStatus(customId, bankLoginId, transDate, transDate, TaskStatusEnum.DOWNLOADING.getId());
        return taskList;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "";
    }

    public String getBizDesc() {
        return "";
    }

}
