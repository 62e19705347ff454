/*
 * Builds the list of receipt files for a receipt download task that is already in processing
 * state. match decides whether this handler applies, and doBiz then splits on the transaction
 * date. A task for today reads the day's transaction details and fetches each receipt one by one.
 * Any other date first looks for split receipt files already on local disk, in the unzip directory
 * and then the per-account bak directory. Failing that, it pulls zip bundles over SFTP or the
 * bank-login API, unzips them and moves the matching files into bak. PDFFilter picks files by
 * account, date and type, and the isTodayTask running parameter set by the today path makes
 * isBreak return true.
 */
package kd.ebg.receipt.banks.icbc.opa.service.receipt;

import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.api.DetailImpl;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.api.OneReceiptDownloadImpl;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.utils.TodayReceiptUtils;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.business.receipt.utils.BankReceiptApiUtil;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.core.utils.GZFileUtils;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.bank.ReceiptSystemProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.receipt.util.SFTPUtils;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.framework.utils.ReceiptCommonAipUtil;
import kd.ebg.receipt.common.model.DetailInfo;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.model.repository.DetailInfoRepository;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * Not stateless: the two service fields are filled by init, and doBiz calls init before it uses
 * them, so direct calls to the other public methods rely on that order.
 */
public class BankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptFetchListImpl.class);

    /**
     * Null until init runs; both are looked up from the Spring context on every doBiz call.
     */
    public DownloadListDetailService downloadListDetailService;
    public DownloadTaskService downloadTaskService;

    /**
     * The request argument is not used; only the two service beans are looked up.
     */
    public void init(BankReceiptHandleRequest request) {
        this.downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        this.downloadTaskService = SpringContextUtil.getBean(DownloadTaskService.class);
    }

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        // Each guard rejects the request: a null request, a null status or any status other than
        // PROCESSING.
        if (request == null) {
            return false;
        }

        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }

        if (status.intValue() != TaskStatus.PROCESSING.getId()) {
            return false;
        }
        // 判断接口模式为文件或静态测试环境
        if (!RequestContextUtils.receiptFormatIsFile() && !FileCommonUtils.isTestEnv()) {
            return false;
        }
        // 批量主动获取方式，昨日及以前的任务，要从SFTP获取打包压缩文件再解析
        String bankVersion = EBContext.getContext().getBankVersionID();
        String bankLogin = EBContext.getContext().getBankLoginID();
        // Returns true when the bank login does not support batch download, or when the
        // transaction date is today or later. So a past-date task under batch download falls
        // through to false, while yesterday's task without batch support gives true.
        if (!RequestContextUtils.isSupportBatchDownloadByBankLogin(bankVersion, bankLogin) || !request.getTransDate().isBefore(LocalDate.now())) {
            return true;
        }
        return false;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        // init must run first because findById and the later detail lookups use the injected
        // services.
        init(request);
        long taskId = request.getTaskId();
        DownloadListTask downloadListTask = downloadTaskService.findById(taskId);
        List<DownloadListDetail> result = new ArrayList<>(16);
        // Only an exact match with today takes the single-receipt path; every other date, past or
        // future, goes through doJob_pushMode.
        boolean isToday = request.getTransDate().isEqual(LocalDate.now());
        if (isToday) {
            result = doTodayTask(downloadListTask, request);
        } else {
            result = doJob_pushMode(downloadListTask);
            // 获取文件列表结束后，为避免保存的明细文件与数据库中的明细文件冲突，先删除已存在的明细文件
            if (!result.isEmpty()) {
                // The old rows are deleted only after a non-empty new list exists, so a run that
                // finds nothing leaves the stored details untouched.
                List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);
                if (!downloadListDetails.isEmpty()) {
                    List<Long> ids = downloadListDetails.stream().map(o -> o.getId()).collect(Collectors.toList());
                    downloadListDetailService.deleteById(ids);
                }
            }
        }
        return BankReceiptHandleResponseEB.success(result);
    }

    /**
     * For each of today's transaction details it either finds the receipt's zip in the remote
     * listing for today or asks the bank for a single download. Each success becomes a
     * DownloadListDetail carrying a zip name and a file link. It throws when the account has no
     * details, or when no receipt was found or downloaded.
     */
    public List<DownloadListDetail> doTodayTask(DownloadListTask task, BankReceiptHandleRequest request) {
        // BASIC_ISO_DATE gives yyyyMMdd with no separators; both zipName and fileLink use this
        // form.
        String transDateStr = task.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        String bankLoginId = EBContext.getContext().getBankLoginID();
        ICBCOpaCommConfig config = EBConfigBuilder.getInstance().buildConfig(ICBCOpaCommConfig.class, bankLoginId);
        List<DownloadListDetail> result = new ArrayList<>(1);
        String accNo = task.getAccNo();
        LocalDate transDate = task.getTransDate();
        String bankCurrency = request.getAcnt().getCurrency();

        DetailImpl detailImpl = new DetailImpl();
        List<DetailInfo> detailInfoList = detailImpl.detail(accNo, transDate, bankCurrency);
        // No details means nothing to match receipts to, so the task fails before any remote call.
        if (detailInfoList.isEmpty()) {
            throw new ReceiptException(ResManager.loadKDString("该账号当天无交易明细", "BankReceiptFetchListImpl_8", "ebg-receipt-banks-icbc-opa", new Object[0]));
        }

        OneReceiptDownloadImpl oneReceiptDownload = new OneReceiptDownloadImpl();
        BankFtpProperties ftpProperties = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLoginId);
        try {
            // The remote listing is fetched once and reused for every detail in the loop below.
            List<String> receiptList = TodayReceiptUtils.getInstance().getReceiptList(ftpProperties, accNo, transDate);
            for (DetailInfo detailInfo : detailInfoList) {
                String onlySequence = detailInfo.getReceiptNo();
                // Defaults are PDF, with type code "0" sent in the download request; only push
                // file type "OFD" switches both the code to "1" and the link suffix to ofd.
                String fileType = "0";
                String fileLastStr = "pdf";
                if (config.getPushFileType().equals("OFD")) {
                    fileType = "1";
                    fileLastStr = "ofd";
                }
                boolean isNeedDownloadQuery = true;
                //$交易日期$_$账号$_$回单标识$.zip
                String zipName = String.format("%s_%s_%s.zip", transDateStr, accNo, onlySequence);
                // 如果不为空，就先判断当前回单是否存在
                if (!receiptList.isEmpty() && TodayReceiptUtils.getInstance().isContainsByName(receiptList, zipName)) {
                    // The receipt already exists remotely, so no download request is sent for it.
                    isNeedDownloadQuery = false;
                }
                // Stays true when the download is skipped, so a receipt found in the listing is
                // still recorded; only a failed download drops it.
                boolean isFlag = true;
                // 执行查询并下载
                if(isNeedDownloadQuery) {
                    if (oneReceiptDownload.downloadReceipt(accNo, onlySequence, fileType, bankCurrency, transDateStr)) {
                        isFlag = true;
                    } else {
                        isFlag = false;
                    }
                }
                if (isFlag) {
                    DownloadListDetail downloadListDetail = new DownloadListDetail();
                    downloadListDetail.setFileName(zipName);
                    // Account comes before date here, the reverse of zipName: account A1, date D,
                    // receipt S in PDF mode give "today_A1_D_S.pdf", while the zip is
                    // "D_A1_S.zip".
                    String fileLink = String.format("today_%s_%s_%s.%s", accNo, transDateStr, onlySequence, fileLastStr);
                    downloadListDetail.setFileLink(fileLink);
                    result.add(downloadListDetail);
                }
            }
        } finally {
            // Set in finally so the marker exists even when the loop throws, and isBreak then
            // reports true for the rest of this request context.
            RequestContextUtils.setRunningParam("isTodayTask", "true");

        }
        // Every detail failed to download, so there is nothing to return.
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的回单文件列表为空。", "BankReceiptFetchListImpl_0", "ebg-receipt-banks-icbc-opa", new Object[0]));
        }
        return result;
    }

    /**
     * True only for the exact string "true"; null, empty or "TRUE" all give false.
     */
    public boolean isOnlyBySyncRecord() {
        ReceiptSystemProperties receiptSystemProperties = EBConfigBuilder.getInstance().buildConfig(ReceiptSystemProperties.class);
        String isOnlyBySyncRecord = receiptSystemProperties.getIsOnlyBySyncRecord();
        if (Objects.equals(isOnlyBySyncRecord, "true")) {
            return true;
        }
        return false;
    }

    /**
     * For a past date, it decides how many receipt files are enough, returns local files when that
     * many already exist, and otherwise fetches bundles remotely. Names from the unzip directory
     * are moved into bak first, names already in bak are listed as they are, and remote names also
     * get their bak path and date.
     */
    public List<DownloadListDetail> doJob_pushMode(DownloadListTask task) {
        List<DownloadListDetail> result = new ArrayList<>(16);
        String accNo = task.getAccNo();
        String transDateStr = task.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        LocalDate transDate = task.getTransDate();
        // bak directory for this account and yyyyMMdd date; files found or moved here are what
        // later steps read.
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(task.getBankVersionId(), accNo, transDateStr);
        String bankVersionId = task.getBankVersionId();
        DetailInfoRepository detailInfoRepository = SpringContextUtil.getBean(DetailInfoRepository.class);
        List<DetailInfo> detailInfoList = detailInfoRepository.findByAccNoAndBankVersionIDAndTransDateBetween(accNo, bankVersionId, transDate, transDate);
        // 默认至少需要一个回单文件
        int detailCount = 1;
        long diffDays = ChronoUnit.DAYS.between(transDate, LocalDate.now());
        // More than 90 days back counts as old: 91 days gives true, exactly 90 gives false.
        boolean isBeforeThreeMonth = diffDays > 30 * 3;
        //去资源项里判断该参与者今天是否被拉取交易明细，如果拉取则 要构造的回单数按照交易明细的条数去取
        boolean isPullDetail = ReceiptCommonAipUtil.isPullRecordByCustomIdTransDateAndAccNo(task.getCustomNo(), transDate, accNo);
        // Within 90 days, the required count becomes the number of stored details, either when the
        // system is not limited to synced records or when details were pulled for this customer,
        // date and account. Otherwise it stays 1, so any single local file is enough. With no
        // stored details the count is 0, and an existing directory with no matching files already
        // passes the check below.
        if ((!isOnlyBySyncRecord() && !isBeforeThreeMonth) || (isPullDetail && !isBeforeThreeMonth)) {
            //如果被拉取过 则回单数量按照 交易明细的数量去取
            detailCount = detailInfoList.size();
        }
        boolean flag = false;
        File bakFile = FileCommonUtils.getFileByPath(bakFilePath);
        String bankLoginId = EBContext.getContext().getBankLoginID();
        ICBCOpaCommConfig config = EBConfigBuilder.getInstance().buildConfig(ICBCOpaCommConfig.class, bankLoginId);
        //文件类型区分PDF与OFD
        String pushFileType = config.getPushFileType();

        //根据账号+交易日期进行拆分新的文件解析
        String unZipDir = FileStorageUtil.getFileBatchBakPathByTransDate(bankVersionId, transDateStr);
        //根据账号+交易日期进行拆分新的文件
        String filterTransDate = transDateStr;
        String tempUpZipDir = unZipDir;
        // BJ_VERSION names carry the date as yyyy-MM-dd and are unzipped one level deeper, so base
        // dir U becomes U/<yyyyMMdd>/<accNo>; other modes scan U directly with yyyyMMdd.
        if (Objects.equals(pushFileType, "BJ_VERSION")) {
            filterTransDate = LocalDateUtil.formatDate(transDate,"yyyy-MM-dd");
            tempUpZipDir = new StringBuilder(tempUpZipDir).append(File.separator)
                    .append(transDateStr)
                    .append(File.separator)
                    .append(accNo).toString();
        }
        PDFFilter filter = new PDFFilter(accNo, filterTransDate,pushFileType);
        File unZipFile = FileCommonUtils.getFileByPath(tempUpZipDir);
        if (unZipFile.exists()) {
            File[] files = unZipFile.listFiles(filter);
            // Fewer files than required means the unzip directory is incomplete, so the bak
            // directory is checked next.
            if (files.length >= detailCount) {
                logger.info("工商银行开放平台-回单总包已下载-日期：{}-账号：{}-temp目录下存在的回单数量：{} 交易明细：{}", transDateStr, accNo, files.length, detailCount);
                for (int i = 0; i < files.length; i++) {
                    DownloadListDetail detail = new DownloadListDetail();
                    detail.setFileName(files[i].getName());
                    // Only files that move into bak are returned, so a failed move shrinks the
                    // list without an error.
                    boolean isSuccess = FileCommonUtils.moveFile(files[i], bakFilePath, files[i].getName());
                    if (isSuccess) {
                        result.add(detail);
                    }
                }
                return result;
            }
        }
        if (bakFile.exists()) {
            // Files already in bak are listed without moving; unlike the remote branch, no bank
            // path or date is set on these details.
            File[] files = bakFile.listFiles(filter);
            if (files.length >= detailCount) {
                logger.info("工商银行开放平台-回单总包已下载-日期：{}-账号：{}-bak目录下存在的回单数量：{} 交易明细：{}", transDateStr, accNo, files.length, detailCount);
                for (int i = 0; i < files.length; i++) {
                    DownloadListDetail detail = new DownloadListDetail();
                    detail.setFileName(files[i].getName());
                    result.add(detail);
                }
                return result;
            }
        }
        //如果bak下或者zip总包下不存在，就执行从远程拉取zip总包
        if (!flag) {
            // Each remote name is recorded with its full bak path, because getFileList has already
            // moved the file there.
            List<String> fileList = getFileList(task);
            for (String fileName : fileList) {
                DownloadListDetail detail = new DownloadListDetail();
                detail.setFileName(fileName);
                detail.setBankFilePath(bakFilePath + File.separator + fileName);
                detail.setTransDate(task.getTransDate());
                result.add(detail);
            }
        }
        // Reached when the remote fetch produced no file for this account and date.
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的回单文件列表为空。", "BankReceiptFetchListImpl_0", "ebg-receipt-banks-icbc-opa", new Object[0]));
        }
        return result;
    }

    /**
     * Downloads this date's zip bundles from SFTP or through the bank-login API, unzips each into
     * the batch directory, and moves the files that match this account and date into bak. It
     * returns the names of those files; for any other achieve-way value it returns an empty list.
     */
    private List<String> getFileList(DownloadListTask task) {
        List<String> fileList = new ArrayList<>(16);

        String bankVersionId = task.getBankVersionId();
        String accNo = task.getAccNo();
        String bankLoginId = task.getBankLoginId();
        LocalDate transDate = task.getTransDate();
        // bak path built from the default formatDate output, while tempPath and unZipDir use
        // yyyyMMdd.
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(bankVersionId, accNo, LocalDateUtil.formatDate(transDate));
        String transDateStr = transDate.format(DateTimeFormatter.BASIC_ISO_DATE);
        //读取ftp配置文件
        BankFtpProperties ftpProperties = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLoginId);
        String sftp_path = ftpProperties.getFtpPath();
        // An empty configured path means the SFTP root "/".
        sftp_path = EBGStringUtils.isNotEmpty(sftp_path) ? sftp_path : "/";
        String ftpPath = sftp_path;
        ChannelSftp sftp = null;
        //临时目录，回单zip总包所在默认文件夹
        String tempPath = FileStorageUtil.getFileBakPath(bankVersionId) + File.separator + transDateStr;
        //回单zip总包拆分解析后的根目录，如果是根据账号 交易日来拆分
        String unZipDir = FileStorageUtil.getFileBatchBakPathByTransDate(bankVersionId, transDateStr);
        //文件类型区分PDF与OFD
        ICBCOpaCommConfig config = EBConfigBuilder.getInstance().buildConfig(ICBCOpaCommConfig.class, bankLoginId);
        String pushFileType = config.getPushFileType();
        //根据账号+交易日期进行拆分新的文件
        String  filterTransDate = transDateStr;
        String tempUpZipDir = unZipDir;
        // Same BJ_VERSION rule as in doJob_pushMode, so both methods scan the same directory.
        if (Objects.equals(pushFileType, "BJ_VERSION")) {
            filterTransDate = LocalDateUtil.formatDate(transDate,"yyyy-MM-dd");
            tempUpZipDir = new StringBuilder(tempUpZipDir).append(File.separator)
                    .append(transDateStr)
                    .append(File.separator)
                    .append(accNo).toString();
        }
        try {
            if (ftpProperties.getReceiptAchieveWay().equals("sftp")) {//sftp获取回单文件
                //采用ftp模式下载
                if (SFTPUtils.getInstance().isAbort(sftp)) {
                    sftp = SFTPUtils.getInstance().getSftp();
                }
                if (sftp != null && EBGStringUtils.isNotEmpty(ftpPath)) {
                    Vector vector = sftp.ls(ftpPath);
                    if (!vector.isEmpty()) {
                        String fileName = "";
                        // The first download passes the configured path; after any successful
                        // download this becomes false and later downloads pass an empty path.
                        boolean isCdPath = true;
                        for (int i = 0; i < vector.size(); i++) {
                            ChannelSftp.LsEntry file = (ChannelSftp.LsEntry) vector.get(i);
                            fileName = file.getFilename();
                            Date modifyTime = TodayReceiptUtils.getInstance().getSftpModifyTime(file);
                            LocalDate modifyDate = LocalDateUtil.date2LocalDate(modifyTime);
                            // Only zip entries qualify, and any zip whose modification date equals
                            // the transaction date is skipped.
                            if (fileName.endsWith(".zip") && !modifyDate.equals(transDate)) {
                                try {
                                    String fileDate = "";
                                    //版本不同根据文件来命名规则去取时间
                                    if (Objects.equals(pushFileType, "BJ_VERSION")) {
                                        // BJ_VERSION takes the first underscore field and other
                                        // modes the second, so "X_D_Y.zip" yields "D". A non-BJ
                                        // name with no underscore throws the index error caught
                                        // below and is skipped.
                                        fileDate = fileName.split("_")[0];
                                    } else {
                                        fileDate = fileName.split("_")[1];
                                    }
                                    String ld = transDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
                                    //可以优化为 匹配账号和日期
                                    if (!((!EBGStringUtils.isEmpty(fileDate) && fileDate.contains(ld)) || fileName.contains(ld)) || fileName.contains("_DZD_Month")) {
                                        continue;
                                    } else {
                                        if (!isCdPath) {
                                            ftpPath = "";
                                        }
                                        // Recorded in the request context before the download, so
                                        // it names the bundle currently being processed.
                                        RequestContextUtils.setZipName(fileName);
                                        boolean flag = SFTPUtils.getInstance().downloadSingleFile(ftpPath, fileName, tempPath, sftp);
                                        if (flag) {
                                            isCdPath = false;
                                            // A bundle with no pdf or ofd entry aborts the whole
                                            // fetch; the ReceiptException escapes the inner catch
                                            // and is rewrapped by the outer one.
                                            List<String> receiptList = readZipFiles(tempPath + File.separator + fileName);
                                            logger.info("工行-{}-{}-压缩包：{}-存在的回单文件数量：{}", accNo, transDate, fileName, receiptList.size());
                                            if (receiptList == null || receiptList.size() == 0) {
                                                throw new ReceiptException(String.format(ResManager.loadKDString("文件%s不包含pdf格式的回单文件。", "BankReceiptFetchListImpl_6", "ebg-receipt-banks-icbc-opa", new Object[0]), fileName));
                                            }
                                            // The whole bundle is unpacked, but only the account
                                            // directory computed earlier is scanned afterwards.
                                            boolean isSuccess = GZFileUtils.unZipFiles(tempPath + File.separator + fileName, unZipDir);
                                            if (isSuccess) {
                                                File accFile = FileCommonUtils.getFileByPath(tempUpZipDir);
                                                if (accFile.exists()) {
                                                    PDFFilter filter = new PDFFilter(accNo, filterTransDate, pushFileType);
                                                    File[] files = accFile.listFiles(filter);
                                                    logger.info("工行-{}-{}-压缩包：{}-存在该账号回单文件数量：{}", accNo, transDate, fileName, files.length);
                                                    if (files.length > 0) {
                                                        for (int j = 0; j < files.length; j++) {
                                                            boolean moveStatus = FileCommonUtils.moveFile(files[j], bakFilePath, files[j].getName());
                                                            //移动到bak之后，应将此文件加入list集合中，后续可重用
                                                            if (moveStatus) {
                                                                fileList.add(files[j].getName());
                                                            }
                                                        }
                                                    }
                                                }
                                                // The zip is deleted only after a successful unzip;
                                                // a failed unzip leaves it in tempPath.
                                                FileCommonUtils.getFileByPath(tempPath + File.separator + fileName).delete();
                                                // 判断目录下文件夹内是否存在除用于放置pdf回单文件的目录
                                                File unZipFile = FileCommonUtils.getFileByPath(tempUpZipDir);
                                                // An account directory left empty after the moves is
                                                // removed.
                                                if (unZipFile.exists() && unZipFile.isDirectory() && unZipFile.listFiles().length == 0) {
                                                    FileCommonUtils.deleteFile(unZipFile);
                                                }
                                            }
                                        }
                                    }
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    //日期格式与标准规则不同，跳过不去处理
                                    continue;
                                }
                            }
                        }
                    }
                }
            } else if (ftpProperties.getReceiptAchieveWay().equals("bank_login")) {//调用银企登录获取回单文件
                // Asks the bank-login API for zip names matching the yyyyMMdd string; no names
                // means an empty result.
                List<String> filenames = getFileByName(transDateStr, task.getAccNo(), task.getTransDate(), ".zip");
                if (filenames == null || filenames.size() <= 0) {
                    return fileList;
                }
                for (String filename : filenames) {
                    if (filename.contains("_DZD_Month")) {
                        continue;
                    }
                    RequestContextUtils.setZipName(filename);
                    BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo, task.getTransDate());
                    //下载回单文件
                    boolean flag = bankReceiptApiUtil.downloadReceiptFile(filename, tempPath);
                    List<DownloadListDetail> detailList = new ArrayList<>(16);
                    PDFFilter filter = new PDFFilter(accNo, filterTransDate, pushFileType);
                    // detailList is a fresh list per zip and is discarded afterwards, so only the
                    // names handleFiles adds to fileList reach the caller.
                    handleFiles(fileList, detailList, filename, transDateStr, accNo, flag, filter, tempPath, tempUpZipDir);
                }
            }
        } catch (Exception e) {
            String msg = String.format(ResManager.loadKDString("获取工行电子回单文件列表任务，SFTP发生异常：%s。请检查回单平台SFTP配置信息和SFTP服务是否正常运行，并使用SFTP工具确认是否可连通。",
                    "BankReceiptFetchListImpl_7", "ebg-receipt-banks-icbc-opa", new Object[0]), e.getMessage());
            throw new ReceiptException(msg, e.getCause());
        } finally {
            // Runs on every exit path, including the early return in the bank-login branch.
            SFTPUtils.getInstance().close(sftp);
        }
        return fileList;
    }

    /**
     * Does nothing unless the download succeeded. Otherwise it unzips the bundle and, for each
     * file the filter accepts, records the name and moves the file into bak. It then deletes the
     * zip and removes the account directory if it is left empty.
     */
    private void handleFiles(List<String> fileList, List<DownloadListDetail> detailList, String fileName, String transDate, String accNo, boolean flag, PDFFilter filter, String tempPath, String tempUpZipDir) {
        //下载成功
        if (flag) {
            String bankVersionId = EBContext.getContext().getBankVersionID();
            // Recomputed from the context's bank version rather than passed in, so it must match
            // the unZipDir that tempUpZipDir was derived from.
            String unZipDir = FileStorageUtil.getFileBatchBakPathByTransDate(bankVersionId, transDate);
            boolean isSuccess = GZFileUtils.unZipFiles(tempPath + File.separator + fileName, unZipDir);
            if (isSuccess) {
                //1 判断当前请求下载的目录下是否存在对应的文件，存在就进行拷贝
                File accFile = FileCommonUtils.getFileByPath(tempUpZipDir);
                if (accFile.exists()) {
                    //存在就列出文件并外加过滤器
                    File[] files = accFile.listFiles(filter);
                    if (files.length > 0) {
                        //设置bak目录
                        String bakPath = FileStorageUtil.getFileBakPathByAccNoAndDate(bankVersionId, accNo, transDate);
                        for (int j = 0; j < files.length; j++) {
                            // The name is recorded before the move is attempted, so, unlike the
                            // SFTP branch, a file whose move fails is still listed.
                            fileList.add(files[j].getName());
                            DownloadListDetail detail = new DownloadListDetail();
                            detail.setFileName(files[j].getName());
                            detailList.add(detail);
                            File sourceFile = FileCommonUtils.getFileByPath(tempUpZipDir + File.separator + files[j].getName());
                            // The source is deleted only if it still exists and moveFile reports
                            // success.
                            if (sourceFile.exists() && FileCommonUtils.moveFile(sourceFile, bakPath, sourceFile.getName())) {
                                    FileCommonUtils.deleteFile(sourceFile);
                            }

                        }
                    }
                    logger.info("获取账号文件明细完毕...");
                }
                //删除已经拆分完毕的压缩包
                FileCommonUtils.getFileByPath(tempPath + File.separator + fileName).delete();
                //最后判断存放pdf的目录是否不存在任何文件，不存在就删除该目录
                File unZipFile = FileCommonUtils.getFileByPath(tempUpZipDir);
                // Same cleanup as the SFTP branch: drop the account directory once it holds no
                // files.
                if (unZipFile.exists() && unZipFile.isDirectory() && unZipFile.listFiles().length == 0) {
                    FileCommonUtils.deleteFile(unZipFile);
                }
            }
        }
    }

    /**
     * Thin wrapper; a new BankReceiptApiUtil is built per call for this account and date.
     */
    private List<String> getFileByName(String matchString, String accNo, LocalDate transDate, String suffix) {
        BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo, transDate);
        return bankReceiptApiUtil.getFileByName(matchString, suffix);
    }

    /**
     * Returns the names of non-directory entries ending in .pdf, .PDF, .ofd or .OFD; a mixed case
     * such as ".Pdf" is not counted. On an IOException it logs the error and returns whatever was
     * collected, often an empty list, which the caller treats as a bundle without receipts.
     */
    public static List<String> readZipFiles(String patchPath) {
        List<String> fileList = new ArrayList<>(16);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(patchPath);
            Enumeration<? extends ZipEntry> e = zipFile.getEntries();
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement(); //获取一个ZIP文件条目
                System.out.println(entry.getName());
                if (!entry.isDirectory()) {
                    if (entry.getName().endsWith(".pdf") || entry.getName().endsWith(".PDF") || entry.getName().endsWith(".ofd") || entry.getName().endsWith(".OFD")) {
                        fileList.add(entry.getName());
                    }
                }
            }
        } catch (IOException e) {
            logger.error(e.getMessage());
        } finally {
            // Errors from close are ignored, so the collected list is still returned.
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {

            }
        }
        return fileList;
    }

    /**
     * Accepts a file whose name contains both the date string and the account number, plus ".ofd"
     * in OFD mode or ".pdf" in any other mode, BJ_VERSION included. The type check is
     * case-insensitive, and any name for which ICBCOpaFileParser reports a split length of 3 is
     * rejected first.
     */
    static class PDFFilter implements FileFilter {
        private String transDate;
        private String accNo;
        private String pushFileType;

        public PDFFilter(String accNo, String transDate, String pushFileType) {
            this.accNo = accNo;
            this.transDate = transDate;
            this.pushFileType = pushFileType;
        }

        @Override
        public boolean accept(File file) {
            // A new parser is built for every file listed, since it holds the name being checked.
            ICBCOpaFileParser icbcOpaFileParser = new ICBCOpaFileParser();
            icbcOpaFileParser.setFileName(file.getName());
            if (icbcOpaFileParser.getFileSplitLength() == 3) {
                return false;
            }
            if (Objects.equals(pushFileType, "OFD")) {
                //如果是ofd文件的话，就按照这种文件 过滤器 来实现
                return file.getName().contains(transDate) && file.getName().contains(accNo) && file.getName().toLowerCase(Locale.ENGLISH).contains(".ofd");

            }
            // ".pdf" may appear anywhere in the lowercased name, not only at its end;
            // Locale.ENGLISH keeps the lowercasing independent of the system locale.
            return file.getName().contains(transDate) && file.getName().contains(accNo) && file.getName().toLowerCase(Locale.ENGLISH).contains(".pdf");

        }
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        // Fixed code that identifies this handler.
        return "ICMC_OPA_BankReceiptFetchList";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("获取工商银行开放平台回单文件列表。", "BankReceiptFetchListImpl_5", "ebg-receipt-banks-icbc-opa", new Object[0]);
    }

    /**
     * True once doTodayTask's finally block has set isTodayTask; any non-empty value counts, and
     * before that the parameter is absent and this returns false.
     */
    public boolean isBreak() {
        //如果是今日任务且已经完成一次请求，那么就不需要执行匹配了
        if(EBGStringUtils.isNotEmpty(RequestContextUtils.getRunningParam("isTodayTask"))){
            return true;
        }
        return false;
    }
}
