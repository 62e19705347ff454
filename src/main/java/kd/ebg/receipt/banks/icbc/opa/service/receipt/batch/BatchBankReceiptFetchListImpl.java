/*
 * Builds the list of batch receipt files for one past-dated receipt task, downloading the bank's
 * zip archives only when they are needed. A task is accepted only when match approves it. doBiz
 * then calls init to load the two Spring services and goes through doJob_pushMode to getFileList.
 * getFileList first checks the local unzip folder for the transaction date. If any processing task
 * with the same customer, bank login and date has no file there, it fetches zips over SFTP or
 * through the bank API and unzips them into that folder. It then returns every PDF or OFD file in
 * the folder that PDFFilter accepts.
 */
package kd.ebg.receipt.banks.icbc.opa.service.receipt.batch;

import com.google.common.collect.Sets;
import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.io.FileFilter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.ICBCOpaCommConfig;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.ICBCOpaFileParser;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.utils.TodayReceiptUtils;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.business.receipt.utils.BankReceiptApiUtil;
import kd.ebg.receipt.common.constant.TaskStatusEnum;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.core.utils.GZFileUtils;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.receipt.util.SFTPUtils;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BatchBankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BatchBankReceiptFetchListImpl.class);

    /**
     * Both service fields stay null until init runs, so getTasksByTransDateAndBankLogin and doBiz
     * depend on init having been called first.
     */
    public DownloadListDetailService downloadListDetailService;

    public DownloadTaskService downloadTaskService;

    /**
     * Ignores the request and looks both beans up from the Spring context again on each call.
     */
    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        downloadTaskService = SpringContextUtil.getBean(DownloadTaskService.class);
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
        if (status != TaskStatus.PROCESSING.getId()) {
            return false;
        }

        // The transaction date must be non-null, since equals is called on it. Today is rejected
        // here, and future dates are rejected by the isBefore check below.
        if (request.getTransDate().equals(LocalDate.now())) {
            return false;
        }

        if (!RequestContextUtils.receiptFormatIsFile() && !FileCommonUtils.isTestEnv()) {
            return false;
        }

        String bankVersion = EBContext.getContext().getBankVersionID();
        String bankLogin = EBContext.getContext().getBankLoginID();
        // This if has no braces, so it guards only the nested isBefore check.
        if (RequestContextUtils.isSupportBatchDownloadByBankLogin(bankVersion, bankLogin))
            if (request.getTransDate().isBefore(LocalDate.now())) {
                return true;
            }
        return false;


    }

    public boolean isRemoveDetailBefore() {
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        // Must run first so that downloadTaskService is set before findById.
        init(request);
        long taskId = request.getTaskId();

        DownloadListTask downloadListTask = downloadTaskService.findById(taskId);
        //持久此需要下载的文件名列表
        List<DownloadListDetail> result = new ArrayList<DownloadListDetail>(16);
        //推送方式
        result = doJob_pushMode(downloadListTask);
        // The list is never empty here, because doJob_pushMode throws on an empty list.
        return BankReceiptHandleResponseEB.success(result);
    }

    @Override
    public Map<String, List<DownloadListDetail>> getGroupList(List<DownloadListDetail> downloadListDetails) {
        // Uses the base class grouping unchanged.
        Map<String, List<DownloadListDetail>> groupList = super.getGroupList(downloadListDetails);
        return groupList;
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

    /**
     * Passes transDate as both range bounds, so only tasks of that single day with PROCESSING
     * status are returned.
     */
    public List<DownloadListTask> getTasksByTransDateAndBankLogin(LocalDate transDate, String customId, String bankLoginId) {

        List<DownloadListTask> taskList = downloadTaskService.findByCustomIdAndBankLoginAndTransDateAndStatus(customId, bankLoginId, transDate, transDate, TaskStatusEnum.PROCESSING.getId());
        return taskList;

    }

    /**
     * Returns the first task that matches, in whatever order the service gives, or null when none
     * match.
     */
    public DownloadListTask getTasksByTransDateAndAccNoAndBank(LocalDate transDate, String accNo, String bankVersion) {

        List<DownloadListTask> taskList = downloadTaskService.findByAccNoAndBankVersionIDAndTransDateBetween(accNo, bankVersion, transDate, transDate);
        if (taskList.isEmpty()) {
            return null;
        }
        return taskList.get(0);

    }

    /**
     * Turns an empty file list into a ReceiptException, so callers never get an empty success.
     */
    public List<DownloadListDetail> doJob_pushMode(DownloadListTask task) {
        List<DownloadListDetail> result = getFileList(task);
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的回单文件列表为空。", "BankReceiptFetchListImpl_0", "ebg-receipt-banks-icbc-opa", new Object[0]));
        }
        return result;
    }


    private List<DownloadListDetail> getFileList(DownloadListTask task) {
        List<DownloadListDetail> fileList = new ArrayList<DownloadListDetail>(16);
        String bankVersionId = task.getBankVersionId();
        String accNo = task.getAccNo();//查单账户
        String bankLoginId = task.getBankLoginId();
        LocalDate transDate = task.getTransDate();
        // BASIC_ISO_DATE gives the yyyyMMdd form without separators. Names are matched against
        // this string both locally and remotely.
        String transDateStr = transDate.format(DateTimeFormatter.BASIC_ISO_DATE);
        BankFtpProperties ftpProperties = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLoginId);//bankLoginId获取bankFtpProperties
        String sftp_path = ftpProperties.getFtpPath();//获取Config配置的路径
        // An empty configured path falls back to the root "/".
        sftp_path = EBGStringUtils.isNotEmpty(sftp_path) ? sftp_path : "/";
        String ftpPath = sftp_path;
        ChannelSftp sftp = null;
        // The zips are downloaded into tempPath. Their contents are unzipped into unZipDir, which
        // is also the folder that is listed at the end.
        String tempPath = FileStorageUtil.getFileBakPath(bankVersionId) + File.separator + transDateStr;//临时存储文件，用于存储zip的
        String unZipDir = FileStorageUtil.getFileBatchBakPathByTransDate(bankVersionId, transDateStr);

        ICBCOpaCommConfig config = EBConfigBuilder.getInstance().buildConfig(ICBCOpaCommConfig.class, bankLoginId);//bankLoginId获取ICBCOpaCommConfig
        String pushFileType = config.getPushFileType();
        // filterTransDate and tempUpZipDir are only aliases of transDateStr and unZipDir.
        String filterTransDate = transDateStr;
        String tempUpZipDir = unZipDir;
        // Takes every processing task sharing this customer, login and date, because one batch zip
        // can carry receipts for several accounts.
        List<DownloadListTask> downloadListTasks = this.getTasksByTransDateAndBankLogin(task.getTransDate(), task.getCustomNo(), task.getBankLoginId());


        File unZipFile = FileCommonUtils.getFileByPath(unZipDir);
        // Holds the account numbers parsed from the receipt file names already present for this
        // date.
        Set<String> existReceiptMap = Sets.newHashSetWithExpectedSize(1);
        ICBCOpaFileParser icbcOpaFileParser = new ICBCOpaFileParser();
        if (unZipFile.exists()) {//存在，只要文件夹中不存在满足的文件，都要下载压缩并解压（含旧文件）
            PDFFilter filter = new PDFFilter(transDateStr, pushFileType);
            File[] files = unZipFile.listFiles(filter);//过滤压缩包里的三段式文件，只保留两段式文件
            if (files != null && files.length > 0) {
                for (File receiptFile : files) {
                    icbcOpaFileParser.setFileName(receiptFile.getName());
                    String receiptAccNo = icbcOpaFileParser.getAccNo();
                    existReceiptMap.add(receiptAccNo);
                }
            }
        }
        // If the folder is missing or empty, any task triggers a download. If downloadListTasks is
        // empty, nothing is downloaded and only cached files are listed.
        boolean isNeedDownloadZip = false;
        //遍历task任务集合，文件缓存中不存在该任务对应的账户的回单文件，则进入下载压缩包
        for (DownloadListTask downloadListTask : downloadListTasks) {
            if (!existReceiptMap.contains(downloadListTask.getAccNo())) {
                isNeedDownloadZip = true;//文件夹为空，或者不包含其中一个账户的回单,就要进入下载
                break;
            }
        }
        if (isNeedDownloadZip) {
            try {
                // Only "sftp" and "bank_login" lead to a download; any other value skips straight
                // to listing. A null value throws here and is rewrapped below.
                if (ftpProperties.getReceiptAchieveWay().equals("sftp")) {
                    // sftp is still null at this point. A connection is taken only if isAbort
                    // reports the null handle as unusable; otherwise the block below is skipped.
                    if (SFTPUtils.getInstance().isAbort(sftp)) {
                        sftp = SFTPUtils.getInstance().getSftp();
                    }
                    if (sftp != null && EBGStringUtils.isNotEmpty(ftpPath)) {
                        Vector vector = sftp.ls(ftpPath);
                        if (!vector.isEmpty()) {
                            String fileName = "";
                            boolean isCdPath = true;
                            for (int i = 0; i < vector.size(); i++) {
                                ChannelSftp.LsEntry file = (ChannelSftp.LsEntry) vector.get(i);
                                fileName = file.getFilename();
                                if (fileName.endsWith(".zip")) {
                                    try {
                                        String fileDate = "";
                                        // For BJ_VERSION the date is the first underscore segment,
                                        // otherwise the second. A name with no underscore then
                                        // throws ArrayIndexOutOfBoundsException and is skipped.
                                        if (Objects.equals(pushFileType, "BJ_VERSION")) {
                                            fileDate = fileName.split("_")[0];
                                        } else {
                                            fileDate = fileName.split("_")[1];
                                        }
                                        String ld = transDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
                                        Date modifyTime = TodayReceiptUtils.getInstance().getSftpModifyTime(file);
                                        LocalDate modifyDate = LocalDateUtil.date2LocalDate(modifyTime);
                                        // An archive is taken when its date segment or its full
                                        // name contains the date, its modification date differs
                                        // from the transaction date, and it is not a _DZD_Month
                                        // file. An archive last modified on the transaction day
                                        // itself is skipped.
                                        if (((!EBGStringUtils.isEmpty(fileDate) && fileDate.contains(ld)) || fileName.contains(ld)) && !modifyDate.equals(transDate) && fileName.endsWith(".zip") && !fileName.contains("_DZD_Month")) {//按文件名日期和真实修改时间筛选批量回单压缩包
                                            //默认当前路径 如果当前路径没有进入当前路径，需要下载文件是，将路径置空才可以找到
                                            if (!isCdPath) {
                                                ftpPath = "";
                                            }
                                            // Called before each download, so the context holds
                                            // the name of the archive currently being fetched.
                                            RequestContextUtils.setZipName(fileName);
                                            boolean flag = SFTPUtils.getInstance().downloadSingleFile(ftpPath, fileName, tempPath, sftp);
                                            if (flag) {
                                                // From here on, every later matching archive is
                                                // fetched with ftpPath emptied.
                                                isCdPath = false;
                                                // The zip is deleted only after a successful unzip;
                                                // a failed unzip leaves it in tempPath.
                                                if (GZFileUtils.unZipFiles(tempPath + File.separator + fileName, unZipDir)) {
                                                    FileCommonUtils.getFileByPath(tempPath + File.separator + fileName).delete();
                                                }
                                            }
                                        }
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                } else if (ftpProperties.getReceiptAchieveWay().equals("bank_login")) {

                    //调用接口文件列表
                    //下载、解压等操作,调用接口方法进行解析
                    List<String> filenames = this.getFileByName(transDateStr,task.getAccNo(),task.getTransDate(), ".zip");
                    if (filenames != null && filenames.size() > 0) {
                        for (String filename : filenames) {
                            // Monthly statement archives are skipped, as on the SFTP path. No
                            // modification-date check applies on this path.
                            if (filename.contains("_DZD_Month")) {
                                continue;
                            }
                            RequestContextUtils.setZipName(filename);
                            BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo,task.getTransDate());
                            boolean flag = bankReceiptApiUtil.downloadReceiptFile(filename, tempPath);
                            PDFFilter filter = new PDFFilter(filterTransDate, pushFileType);
                            this.handleFiles(filename, transDateStr, flag, filter, tempPath, tempUpZipDir);
                        }
                    }
                }
            } catch (Exception e) {
                String msg = String.format(ResManager.loadKDString("获取工行电子回单文件列表任务，SFTP发生异常：%s。请检查回单平台SFTP配置信息和SFTP服务是否正常运行，并使用SFTP工具确认是否可连通。",
                        "BankReceiptFetchListImpl_7", "ebg-receipt-banks-icbc-opa", new Object[0]), e.getMessage());
                throw new ReceiptException(msg, e.getCause());
            } finally {
                // Runs for both branches, even when sftp was never opened.
                SFTPUtils.getInstance().close(sftp);
            }
        }
        // Runs whether or not a download happened, so cached files are reused. It returns files
        // for every account of the date, not only this task's account.
        File accFile = FileCommonUtils.getFileByPath(tempUpZipDir);
        if (accFile.exists()) {
            PDFFilter filter = new PDFFilter(filterTransDate, pushFileType);
            File[] files = accFile.listFiles(filter);
            if (files != null && files.length > 0) {
                for (int j = 0; j < files.length; j++) {
                    DownloadListDetail detail = new DownloadListDetail();
                    detail.setFileName(files[j].getName());
                    detail.setBankFilePath(files[j].getPath());
                    fileList.add(detail);
                }
            }
        }
        return fileList;
    }


    /**
     * Does nothing when the download flag is false. The unzip folder is rebuilt from the context's
     * bank version rather than taken from the task.
     */
    private void handleFiles(String fileName, String transDate, boolean flag, PDFFilter filter, String tempPath, String tempUpZipDir) {
        if (flag) {
            String bankVersionId = EBContext.getContext().getBankVersionID();
            String unZipDir = FileStorageUtil.getFileBatchBakPathByTransDate(bankVersionId, transDate);
            if (GZFileUtils.unZipFiles(tempPath + File.separator + fileName, unZipDir)) {
                FileCommonUtils.getFileByPath(tempPath + File.separator + fileName).delete();
            }
        }
    }

    /**
     * Builds a BankReceiptApiUtil for the account and date and returns its matches for the string
     * and suffix.
     */
    private List<String> getFileByName(String matchString, String accNo, LocalDate transDate, String suffix) {

        BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo,transDate);
        return bankReceiptApiUtil.getFileByName(matchString, suffix);
    }

    /**
     * @description: 文件过滤器，过滤不符合条件的文件
     */
    static class PDFFilter implements FileFilter {
        private String transDate;

        private String pushFileType;

        public PDFFilter(String transDate, String pushFileType) {
            this.transDate = transDate;
            this.pushFileType = pushFileType;
        }

        @Override
        public boolean accept(File file) {
            ICBCOpaFileParser icbcOpaFileParser = new ICBCOpaFileParser();
            icbcOpaFileParser.setFileName(file.getName());
            // Names that split into three segments are dropped, so only two-segment receipt files
            // are kept.
            if (icbcOpaFileParser.getFileSplitLength() == 3) {//只保留两段式文件
                return false;
            }

            // Only the exact value "OFD" selects OFD. Any other value, including null or
            // BJ_VERSION, selects PDF. The extension may appear anywhere in the name, not only at
            // its end.
            if (Objects.equals(pushFileType, "OFD")) {
                return (file.getName().contains(transDate) && file.getName().toLowerCase(Locale.ENGLISH).contains(".ofd"));
            } else {
                return (file.getName().contains(transDate) && file.getName().toLowerCase(Locale.ENGLISH).contains(".pdf"));
            }
        }
    }


}
