/*
 * Builds the list of reconciliation statement files for a processing task by fetching the bank's
 * monthly zip packages for the account and month, unzipping them into a backup directory, and
 * collecting the names of that account's .ofd files. doBiz loads the task, and doJob_pushMode
 * turns the file names from getFileList into detail rows. getFileList either downloads over SFTP
 * or lists and downloads through a front proxy, choosing by the configured receipt achieve way.
 * The monthly key from matchKeyString and getLastDayOfMonth selects which zips belong to the task,
 * and PDFFilter selects which extracted files belong to the account.
 */
package kd.ebg.receipt.banks.icbc.opa.service.reconciliation;

import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.ICBCOpaCommConfig;
import kd.ebg.receipt.business.receipt.atom.reconciliation.AbstractBankReconciliationFetchHandleImpl;
import kd.ebg.receipt.business.receipt.atom.reconciliation.IBankReconciliationHandle;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.reconciliation.BankReconciliationHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.business.receipt.utils.BankReceiptApiUtil;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.core.utils.GZFileUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.receipt.util.SFTPUtils;
import kd.ebg.receipt.common.framework.services.reconciliation.ReconciliationDownloadTaskService;
import kd.ebg.receipt.common.model.reconciliation.ReconciliationDetail;
import kd.ebg.receipt.common.model.reconciliation.ReconciliationInfo;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class BankReconciliationFetchListImpl extends AbstractBankReconciliationFetchHandleImpl implements IBankReconciliationHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReconciliationFetchListImpl.class);
    /**
     * Filled by init at the start of each doBiz, so doBiz must run before doJob_pushMode can be
     * reached through the normal path.
     */
    private ReconciliationDownloadTaskService reconciliationDownloadTaskService;

    public void init(BankReconciliationHandleRequest request) {
        this.reconciliationDownloadTaskService = SpringContextUtil.getBean(ReconciliationDownloadTaskService.class);
    }

    @Override
    public boolean match(BankReconciliationHandleRequest request) {
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        // Only tasks in the PROCESSING status are handled here, while a null request or a null
        // status never matches.
        if (status != TaskStatus.PROCESSING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReconciliationHandleResponseEB doBiz(BankReconciliationHandleRequest request) {
        init(request);
        long taskId = request.getTaskId();
        // 读取任务业务信息表
        ReconciliationInfo downloadListTask = this.reconciliationDownloadTaskService.findById(taskId);
        //执行当前任务
        List<ReconciliationDetail> downloadListDetails = doJob_pushMode(downloadListTask);
        return BankReconciliationHandleResponseEB.success(downloadListDetails);
    }

    /**
     * Each file name becomes one detail row that holds only the name. An empty result is an error
     * rather than an empty success, so the task cannot pass with no statements.
     */
    public List<ReconciliationDetail> doJob_pushMode(ReconciliationInfo task) {
        String accNo = task.getAccNo();
        String transDateStr = task.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        FileStorageUtil.getReconciliationFileBakPathByAccNoAndDate(EBContext.getContext().getBankVersionID(), accNo, transDateStr);
        // 生成引用明细数据，并填写到任务
        List<ReconciliationDetail> result = new ArrayList<>(16);
        List<String> fileList = getFileList(task);
        for (String fileName : fileList) {
            ReconciliationDetail detail = new ReconciliationDetail();
            detail.setFileName(fileName);
            result.add(detail);
        }
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的对账单文件列表为空。", "BankReconciliationFetchListImpl_0", "ebg-receipt-banks-icbc-cmp", new Object[0]));
        }
        return result;
    }

    /**
     * 通过SFTP或前置代理下载当月对账单压缩包，解压后返回该账号的ofd文件名列表
     */
    private List<String> getFileList(ReconciliationInfo task) {
        List<String> fileList = new ArrayList<>(16);
        String accNo = task.getAccNo();
        String bankLoginId = task.getBankLoginId();
        LocalDate transDate = task.getTransDate();
        String transDateStr = task.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        // All zips for the task are downloaded into and extracted into this per-account, per-date
        // backup directory, and the account's files are listed from it.
        String bakFilePath = FileStorageUtil.getReconciliationFileBakPathByAccNoAndDate(EBContext.getContext().getBankVersionID(), accNo, transDateStr);
        BankFtpProperties ftpProperties = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLoginId);
        String sftp_path = ftpProperties.getFtpPath();
        // A missing SFTP path falls back to the root directory, and this value is kept as
        // sftp_path for the retry below.
        sftp_path = EBGStringUtils.isNotEmpty(sftp_path) ? sftp_path : "/";
        String ftpPath = sftp_path;
        ICBCOpaCommConfig config = EBConfigBuilder.getInstance().buildConfig(ICBCOpaCommConfig.class, bankLoginId);
        // A configured reconciliation path takes priority over the generic FTP path in both
        // transfer modes.
        String reconciliationPath = config.getReconciliationPath();
        if (EBGStringUtils.isNotEmpty(reconciliationPath)) {
            ftpPath = reconciliationPath;
        }
        ChannelSftp sftp = null;
        try {
            // The receipt achieve way must be non-null, or this call throws a
            // NullPointerException, which the outer catch turns into a ReceiptException. A value
            // other than sftp or bank_login yields an empty list, and doJob_pushMode then rejects
            // it.
            if (ftpProperties.getReceiptAchieveWay().equals("sftp")) {
                sftp = SFTPUtils.getInstance().getSftp();
                if (sftp != null && EBGStringUtils.isNotEmpty(ftpPath)) {
                    Vector vector = sftp.ls(ftpPath);
                    if (!vector.isEmpty()) {
                        String fileName = "";
                        ChannelSftp.LsEntry file = null;
                        // Stays true until the first zip downloads successfully. After that, later
                        // matching zips are requested with an empty directory path.
                        boolean isCdPath = true;
                        for (int i = 0; i < vector.size(); i++) {
                            file = (ChannelSftp.LsEntry) vector.get(i);
                            fileName = file.getFilename();
                            if (fileName.endsWith(".zip")) {
                                try {
                                    // A zip is processed only if its name contains the account
                                    // number and the monthly key, such as _<last day of
                                    // month>_DZD_Month.
                                    if (!EBGStringUtils.isEmpty(fileName) && isReconciliationZipFile(fileName, accNo, transDateStr)) {
                                        if (!isCdPath) {
                                            ftpPath = "";
                                        }
                                        logger.info("工行-{}-{}-开始下载压缩包：{}", accNo, transDate, fileName);
                                        boolean flag = false;
                                        try {
                                            // Any exception from the first attempt is logged and
                                            // treated as a failed download, so the retry below
                                            // still runs.
                                            flag = SFTPUtils.getInstance().downloadSingleFile(ftpPath, fileName, bakFilePath, sftp);
                                        } catch (Exception e) {
                                            logger.info("工行-{}-{}-下载压缩包：{} 异常：{}", accNo, transDate, fileName, e.getMessage());
                                        }
                                        // The retry uses the plain SFTP path. This matters when
                                        // the reconciliation path or the emptied path did not hold
                                        // the file.
                                        if (!flag) {
                                            logger.info("工行-{}-{}-开始下载压缩包：{} sftp目录：{}", accNo, transDate, fileName, sftp_path);
                                            flag = SFTPUtils.getInstance().downloadSingleFile(sftp_path, fileName, bakFilePath, sftp);
                                        }
                                        if (flag) {
                                            isCdPath = false;
                                            // The entries are read before extraction so that a zip
                                            // with no .ofd or .OFD entries stops the whole task
                                            // with an error.
                                            List<String> receiptList = readZipFiles(bakFilePath + File.separator + fileName);
                                            logger.info("工行-{}-{}-压缩包：{}-存在的对账单文件数量：{}", accNo, transDate, fileName, receiptList.size());
                                            if (receiptList == null || receiptList.size() == 0) {
                                                throw new ReceiptException(String.format(ResManager.loadKDString("文件%s不包含ofd格式的对账单文件。", "BankReconciliationFetchListImpl_1", "ebg-receipt-banks-icbc-cmp", new Object[0]), fileName));
                                            }
                                            // Files are listed only if extraction succeeds, so a
                                            // failed unzip adds nothing and leaves the zip in
                                            // place.
                                            if (GZFileUtils.unZipFiles(bakFilePath + File.separator + fileName, bakFilePath)) {
                                                logger.info("解压完毕...");
                                                File accFile = FileCommonUtils.getFileByPath(bakFilePath);
                                                if (accFile.exists()) {
                                                    // The whole backup directory is listed, not just
                                                    // this zip's entries, so any matching .ofd already
                                                    // there is also added for each zip processed.
                                                    PDFFilter filter = new PDFFilter(accNo);
                                                    File[] files = accFile.listFiles(filter);
                                                    logger.info("工行-{}-{}-压缩包：{}-存在该账号对账单文件数量：{}", accNo, transDate, fileName, files.length);
                                                    if (files.length > 0) {
                                                        for (int j = 0; j < files.length; j++) {
                                                            fileList.add(files[j].getName());
                                                        }
                                                    }
                                                    logger.info("获取账号文件明细完毕...");
                                                }
                                                logger.info("转移文件到bak目录完毕...");
                                                // The zip is deleted only after extraction, so the
                                                // backup directory keeps only the extracted files.
                                                FileCommonUtils.getFileByPath(bakFilePath + File.separator + fileName).delete();
                                                logger.info("{}-{}-删除ZIP文件完毕...,文件名为：{}", accNo, transDate, fileName);
                                            }
                                        }
                                    }
                                } catch (Exception exception) {
                                    // The rethrown exception still reaches the outer catch, which
                                    // wraps every failure, including the empty-package error, in
                                    // the SFTP error message.
                                    throw exception;
                                }
                            }
                        }
                    }
                }
            } else if (ftpProperties.getReceiptAchieveWay().equals("bank_login")) {
                // In front-proxy mode the front proxy path replaces the FTP path unless a
                // reconciliation path is configured.
                if (EBGStringUtils.isEmpty(reconciliationPath)) {
                    ftpPath = ftpProperties.getFrontProxyPath();
                }
                String matchKeyString = matchKeyString(transDateStr);
                // The proxy search runs with the monthly key and the .zip suffix. Each name is
                // then checked against the account number, because the search key carries no
                // account.
                List<String> filenames = getFileByName(matchKeyString, task.getAccNo(), task.getTransDate(), ".zip", ftpPath);
                if (filenames != null && filenames.size() > 0) {
                    for (String filename : filenames) {
                        if (isReconciliationZipFile(filename, accNo, transDateStr)) {
                            BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo, task.getTransDate());
                            // The download result is passed on as a flag, so a failed download
                            // skips extraction inside handleFiles instead of throwing.
                            boolean flag = bankReceiptApiUtil.downloadReceiptFile(filename, bakFilePath);
                            PDFFilter filter = new PDFFilter(accNo);
                            handleFiles(fileList, filename, flag, filter, bakFilePath);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only the cause of the caught exception is attached, so when the cause is null the
            // stack trace is limited to the message text.
            String msg = String.format(ResManager.loadKDString("获取工行电子对账单文件列表任务，SFTP发生异常：%s。请检查SFTP配置信息和SFTP服务是否正常运行，并使用SFTP工具确认是否可连通。", "BankReconciliationFetchListImpl_2", "ebg-receipt-banks-icbc-cmp", new Object[0]), e.getMessage());
            throw new ReceiptException(msg, e.getCause());
        } finally {
            // Runs on success and on failure alike, and sftp is still null in bank_login mode or
            // when the SFTP connection could not be opened.
            SFTPUtils.getInstance().close(sftp);
        }
        return fileList;
    }

    /**
     * All three checks are plain substring tests, so the account number and key may appear
     * anywhere in the name.
     */
    public boolean isReconciliationZipFile(String fileName, String accNo, String transDateStr) {
        String matchString = matchKeyString(transDateStr);
        if (fileName.endsWith(".zip") && fileName.contains(accNo) && fileName.contains(matchString)) {
            return true;
        }
        return false;
    }

    /**
     * The key holds the last day of the task's month in yyyyMMdd form, so every task date within
     * one month selects the same package.
     */
    public String matchKeyString(String transDateStr) {
        String transMonthDateStr = getLastDayOfMonth(transDateStr);
        return String.format("_%s_DZD_Month", transMonthDateStr);
    }

    /**
     * Expects transDateStr in yyyyMMdd form and uses only its year and month.
     */
    public static String getLastDayOfMonth(String transDateStr) {
        int year = Integer.parseInt(transDateStr.substring(0, 4));
        int month = Integer.parseInt(transDateStr.substring(4, 6));
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so setting the one-based month selects the following
        // month.
        cal.set(Calendar.MONTH, month);
        int lastDay = cal.getMinimum(Calendar.DAY_OF_MONTH);
        // The minimum day is 1, so day 0 rolls back to the last day of the requested month. For
        // month 2 of a leap year, MONTH is set to March and day 0 becomes the 29th of February.
        cal.set(Calendar.DAY_OF_MONTH, lastDay - 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String lastDayOfMonth = sdf.format(cal.getTime());
        return lastDayOfMonth;
    }

    /**
     * Extraction is attempted only when the download flag is true. It then collects the account's
     * files and deletes the zip, the same way the SFTP branch does, but without the empty-package
     * check.
     */
    private void handleFiles(List<String> fileList, String fileName, boolean flag, PDFFilter filter, String bakPath) {
        if (flag &&
                GZFileUtils.unZipFiles(bakPath + File.separator + fileName, bakPath)) {
            logger.info("解压完毕...");
            File accFile = FileCommonUtils.getFileByPath(bakPath);
            if (accFile.exists()) {
                File[] files = accFile.listFiles(filter);
                if (files.length > 0)
                    for (int j = 0; j < files.length; j++) {
                        fileList.add(files[j].getName());
                    }
                logger.info("获取账号文件明细完毕...");
            }
            logger.info("中国工商银行推广版-转移文件到bak目录完毕...");
            FileCommonUtils.getFileByPath(bakPath + File.separator + fileName).delete();
            logger.info("中国工商银行推广版-删除文件完毕...");
        }
    }

    /**
     * Creates a fresh API helper for each call, bound to the task's account and date.
     */
    private List<String> getFileByName(String matchString, String accNo, LocalDate transDate, String suffix, String frontProxyPath) {
        BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo, transDate);
        return bankReceiptApiUtil.getFileByName(matchString, suffix, frontProxyPath);
    }

    /**
     * Returns the names of entries ending in .ofd or .OFD, skipping directories. An IOException is
     * only logged and yields the names gathered up to that point, which may be none.
     */
    public static List<String> readZipFiles(String patchPath) {
        List<String> fileList = new ArrayList<>(16);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(patchPath);
            Enumeration<? extends ZipEntry> e = zipFile.getEntries();
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                System.out.println(entry.getName());
                // Only the lower-case and upper-case extensions are accepted, whereas PDFFilter
                // accepts any mix of case.
                if (!entry.isDirectory() && (entry.getName().endsWith(".ofd") || entry.getName().endsWith(".OFD"))) {
                    fileList.add(entry.getName());
                }
            }
        } catch (IOException e) {
            logger.error(e.getMessage());
        } finally {
            // Errors on close are ignored, so they cannot replace the list already gathered.
            try {
                if (zipFile != null)
                    zipFile.close();
            } catch (Exception exception) {
            }
        }
        return fileList;
    }

    /**
     * Despite its name, it accepts files whose name contains the account number and ends in .ofd
     * in any case, which picks one account's statements out of a shared backup directory.
     */
    static class PDFFilter implements FileFilter {
        private String accNo;

        public PDFFilter(String accNo) {
            this.accNo = accNo;
        }

        @Override
        public boolean accept(File file) {
            return (file.getName().contains(accNo) && file.getName().toLowerCase(Locale.ENGLISH).endsWith(".ofd"));
        }
    }


    /**
     * Always returns false.
     */
    public boolean isBreak() {
        return false;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

}
