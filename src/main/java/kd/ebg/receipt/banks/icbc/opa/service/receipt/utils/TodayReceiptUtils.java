/*
 * Finds the receipt zip files for one account and date. They are listed either from an SFTP
 * directory or through the bank-login file service, depending on the configured retrieval way.
 * Both paths keep a name only if isTodayZip accepts it. The other helpers match names by substring
 * and read an SFTP entry's modification time. One shared instance is handed out by getInstance.
 */
package kd.ebg.receipt.banks.icbc.opa.service.receipt.utils;

import com.jcraft.jsch.ChannelSftp;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.stream.Collectors;

import kd.ebg.receipt.business.receipt.utils.BankReceiptApiUtil;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.util.SFTPUtils;

public class TodayReceiptUtils {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(TodayReceiptUtils.class);

    private static TodayReceiptUtils todayReceiptUtils;

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls do not
     * create two.
     */
    public static synchronized TodayReceiptUtils getInstance() {
        if (todayReceiptUtils == null) {
            todayReceiptUtils = new TodayReceiptUtils();
        }
        return todayReceiptUtils;
    }

    /**
     * True when any name contains name as a substring, so a short fragment can match several
     * files.
     */
    public boolean isContainsByName(List<String> receiptList, String name) {
        String zipNameOfSFTP = receiptList.stream()
                .filter(o -> o.contains(name))
                .findFirst().orElse("");

        if (EBGStringUtils.isNotEmpty(zipNameOfSFTP)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first name containing the fragment, or an empty string when none does or the
     * list is empty.
     */
    public String getNameContainsByName(List<String> receiptList, String name) {
        String zipNameOfSFTP = receiptList.stream()
                .filter(o -> o.contains(name))
                .findFirst().orElse("");
        return zipNameOfSFTP;
    }

    /**
     * Collects the zip file names for the account and date, either from the SFTP directory or via the bank login file service.
     */
    public List<String> getReceiptList(BankFtpProperties ftpProperties, String accNo, LocalDate transDate) {
        String sftp_path = ftpProperties.getFtpPath();
        sftp_path = EBGStringUtils.isNotEmpty(sftp_path) ? sftp_path : "/";
        final String ftpPath = sftp_path;

        // BASIC_ISO_DATE gives the compact eight-digit form without separators, which is the form
        // the file names are matched against.
        String transDateStr = transDate.format(DateTimeFormatter.BASIC_ISO_DATE);

        List<String> receiptList = new ArrayList<>(1);
        ChannelSftp sftp = null;
        try {
            if (ftpProperties.getReceiptAchieveWay().equals("sftp")) {
                sftp = SFTPUtils.getInstance().getSftp();

                if (sftp != null) {
                    try {
                        // Any failure while listing or reading entries is only logged. The method
                        // then returns whatever names were collected so far, possibly none.
                        Vector vector = sftp.ls(ftpPath);

                        if (!vector.isEmpty()) {
                            for (int i = 0; i < vector.size(); i++) {
                                ChannelSftp.LsEntry file = (ChannelSftp.LsEntry) vector.get(i);
                                String fileName = file.getFilename();
                                if (isTodayZip(fileName, accNo, transDateStr)) {
                                    receiptList.add(fileName);
                                }
                            }
                        }

                    } catch (Throwable e) {
                        logger.error("\u83b7\u53d6sftp\u76ee\u5f55\u5f02\u5e38\uff1a", e);
                    }
                }
            }

            if (ftpProperties.getReceiptAchieveWay().equals("bank_login")) {
                // The service is queried by a date_account prefix with the .zip suffix, and the
                // results are filtered again with isTodayZip.
                String matchStr = String.format("%s_%s", transDateStr, accNo);

                List<String> filenames = this.getFileByName(matchStr, accNo, transDate, ".zip");

                receiptList = filenames.stream().filter(o -> isTodayZip(o, accNo, transDateStr)).collect(Collectors.toList());

                if (receiptList == null) {
                    receiptList = new ArrayList<>(1);
                }
            }
        } finally {
            // Runs in both modes, so close is also called with a null channel when the bank-login
            // path was used or the connection failed.
            SFTPUtils.getInstance().close(sftp);
        }
        return receiptList;

    }

    public List<String> getFileByName(String matchString, String accNo, LocalDate transDate, String suffix) {
        BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo, transDate);
        List<String> filenames = bankReceiptApiUtil.getFileByName(matchString, suffix);
        return filenames;
    }

    /**
     * The name must end in .zip and contain both the account number and the date string anywhere,
     * in any order.
     */
    public boolean isTodayZip(String fileName, String accNo, String transDateStr) {
        if (EBGStringUtils.isNotEmpty(fileName) && fileName.endsWith(".zip")
                && fileName.contains(accNo) && fileName.contains(transDateStr)) {

            return true;
        }
        return false;
    }

    public Date getSftpModifyTime(ChannelSftp.LsEntry sftpInfo) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe and
        // this object is shared. The pattern and English locale match the default Date text form.
        SimpleDateFormat sdf1 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
        Date parse = null;
        try {
            String mtimeString = sftpInfo.getAttrs().getMtimeString();
            parse = sdf1.parse(mtimeString);
            return parse;
        } catch (Throwable e) {
            // On any parse failure the current time is returned, so callers cannot tell a failed
            // read from a file modified just now.
            logger.info("\u83b7\u53d6sftp\u76ee\u5f55\u4e0b\u7684" + sftpInfo.getFilename() + "\u6587\u4ef6\u4fee\u6539\u65e5\u671f\u5931\u8d25\u3002");
        }
        return new Date();
    }
}
