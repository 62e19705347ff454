/*
 * Downloads the current day's receipt zip files for an ICBC open-platform account and turns each
 * into per-receipt download records. match accepts only requests in the downloading status, in
 * file receipt format or a test environment, and declines past dates when batch download is on for
 * the bank login. doBiz loads the task's stored records and returns them unchanged unless the
 * transaction date is today. For today it lists the remote receipts, matches each pending record
 * to a remote name and passes it to doTodayTask, which fetches the zip, unzips it into the backup
 * folder and yields one record per PDF or OFD file.
 */
package kd.ebg.receipt.banks.icbc.opa.service.receipt;

import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.utils.TodayReceiptUtils;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.business.receipt.utils.BankReceiptApiUtil;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.core.utils.GZFileUtils;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.receipt.util.SFTPUtils;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.EBCReceiptInfoJsonService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptDownloadImpl.class);

    /**
     * Set by init from the Spring context; it stays null until doBiz calls init.
     */
    public DownloadListDetailService downloadListDetailService;

    public EBCReceiptInfoJsonService receiptInfoJsonService;

    public void init(BankReceiptHandleRequest request) {
        this.downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        this.receiptInfoJsonService = SpringContextUtil.getBean(EBCReceiptInfoJsonService.class);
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

        // Only tasks in the downloading state are handled; any other status, like a missing one,
        // makes match return false.
        if(status != TaskStatus.DOWNLOADING.getId()){
            return false;
        }


        // The receipt format must be file, except in a test environment.
        if (!RequestContextUtils.receiptFormatIsFile() &&
                !FileCommonUtils.isTestEnv()) {
            return false;
        }
        // 支持批量下载时只处理当日回单
        String bankVersion = EBContext.getContext().getBankVersionID();
        String bankLogin = EBContext.getContext().getBankLoginID();
        // With batch download on for this login, a request dated yesterday returns false while one
        // dated today returns true.
        if (RequestContextUtils.isSupportBatchDownloadByBankLogin(bankVersion, bankLogin)
                && request.getTransDate().isBefore(LocalDate.now())) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {

        init(request);
        long taskId = request.getTaskId();
        List<DownloadListDetail> downloadListDetails = this.downloadListDetailService.selectByRefId(taskId);
        // Only today's date triggers a download; any other date, past or future, returns the
        // stored records as they are.
        boolean isToday = request.getTransDate().isEqual(LocalDate.now());
        if (isToday) {
            String transDateStr = request.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE);
            String accNo = request.getAccNo();
            // The backup folder is keyed by bank version, account and date; zips are downloaded
            // and unzipped there.
            String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(request.getBankVersionId(), accNo, transDateStr);
            ChannelSftp sftp = null;
            try {
                BankFtpProperties ftpProperties = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, request.getBankLoginId());
                // The remote receipt list is fetched once and reused for every record.
                List<String> receiptList = TodayReceiptUtils.getInstance().getReceiptList(ftpProperties, accNo, request.getTransDate());
                // An SFTP session is opened only for the sftp way; otherwise sftp stays null and
                // the finally block passes null to close.
                if(ftpProperties.getReceiptAchieveWay().equals("sftp")){
                    sftp = SFTPUtils.getInstance().getSftp();
                }
                List<DownloadListDetail> result = new ArrayList<>(1);
                for (DownloadListDetail detail : downloadListDetails) {
                    //如果文件已上传成功，不做重复处理
                    if(detail.getUploadFlag() == UploadStatusEnum.UPLOAD_SUCCESS.getId()){
                        result.add(detail);
                        continue;
                    }
                    String zipName = detail.getFileName();
                    // The record takes the matched remote name, so doTodayTask fetches that exact
                    // file.
                    String zipNameOfSFTP = TodayReceiptUtils.getInstance().getNameContainsByName(receiptList, zipName);
                    if (EBGStringUtils.isNotEmpty(zipNameOfSFTP)) {
                        detail.setFileName(zipNameOfSFTP);
                        result.addAll(doTodayTask(detail, bakFilePath, sftp, ftpProperties));
                    } else {
                        // A record with no matching remote file is deleted from storage and left
                        // out of the result.
                        downloadListDetailService.deleteById(detail.getId());
                    }
                }
                // The result holds the uploaded records plus the per-receipt records built from
                // each zip, not the pending zip records themselves.
                return BankReceiptHandleResponseEB.success(result);
            } finally {
                SFTPUtils.getInstance().close(sftp);
            }
        }
        return BankReceiptHandleResponseEB.success(downloadListDetails);

    }

    /**
     * Returns an empty list when the download fails, the zip is absent or unzipping fails; the zip
     * is deleted only after a successful unzip.
     */
    public List<DownloadListDetail> doTodayTask(DownloadListDetail detail, String bakFilePath, ChannelSftp sftp,
                                                BankFtpProperties ftpProperties) {
        String accNo = detail.getAccNo();
        String zipName = detail.getFileName();
        String sftp_path = ftpProperties.getFtpPath();
        // An empty FTP path falls back to the root "/".
        sftp_path = EBGStringUtils.isNotEmpty(sftp_path) ? sftp_path : "/";
        boolean flag = false;
        List<String> fileList = new ArrayList<>(1);
        List<DownloadListDetail> result = new ArrayList<>(1);
        // Only "sftp" and "bank_login" download anything; any other way leaves flag false and the
        // method returns an empty list.
        if(ftpProperties.getReceiptAchieveWay().equals("sftp")){
            flag = SFTPUtils.getInstance().downloadSingleFile(sftp_path, zipName, bakFilePath, sftp);
        }
        if(ftpProperties.getReceiptAchieveWay().equals("bank_login")){
            BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo,detail.getTransDate() );
            flag = bankReceiptApiUtil.downloadReceiptFile(zipName, bakFilePath);
        }
        if (flag) {
            File zipFile = FileCommonUtils.getFileByPath(bakFilePath + File.separator + zipName);
            if (zipFile.exists()) {
                // Entry names are read before unzipping, so each extracted file can be found by
                // name under bakFilePath.
                fileList = FileCommonUtils.readZipFiles(zipFile.getPath());
                if (GZFileUtils.unZipFiles(zipFile.getPath(), bakFilePath)) {       //解压回单文件
                    for (String receiptFileName : fileList) {
                        //获取解压后的回单文件
                        if (receiptFileName.toLowerCase(Locale.ENGLISH).endsWith(".pdf")
                                || receiptFileName.toLowerCase(Locale.ENGLISH).endsWith(".ofd")) {
                            File receiptFile = FileCommonUtils.getFileByPath(bakFilePath + File.separator + receiptFileName);
                            //移动回单文件
                            String newFileName = receiptFile.getName();
                            if (FileCommonUtils.moveFile(receiptFile, bakFilePath, newFileName)) {
                                //记录回单文件详情
                                DownloadListDetail downloadListDetail = new DownloadListDetail();
                                // The new record links back to the zip name and carries only the
                                // receipt file name; its other fields stay unset.
                                downloadListDetail.setFileLink(zipName);
                                downloadListDetail.setFileName(newFileName);
                                result.add(downloadListDetail);
                            }
                        }
                    }
                    //删除zip文件
                    FileCommonUtils.deleteFile(zipFile);
                }
            }
        }
        return result;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "ICBC_OPA_BankReceiptDownload";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("中国工商银行开放平台版回单文件下载。",
                "BankReceiptDownloadImpl_0", "ebg-receipt-banks-icbc-opa");
    }
}
