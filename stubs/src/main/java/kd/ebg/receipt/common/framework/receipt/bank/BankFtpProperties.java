// Stand-in for the EBG platform (host): how a bank login gets its receipt files: "sftp" (the bank's SFTP push folder)
// or "bank_login" (through the EBG front proxy, here a folder on this machine).
package kd.ebg.receipt.common.framework.receipt.bank;

import kd.ebg.receipt.common.framework.receipt.mark.EBConfigMark;

public class BankFtpProperties {
    @EBConfigMark(name = "receipt_achieve_way", defaultValue = "sftp")
    private String receiptAchieveWay;

    @EBConfigMark(name = "ftp_path", defaultValue = "/")
    private String ftpPath;

    @EBConfigMark(name = "front_proxy_path")
    private String frontProxyPath;

    @EBConfigMark(name = "ftp_ip")
    private String ftpIp;

    @EBConfigMark(name = "ftp_port", defaultValue = "22")
    private String ftpPort;

    @EBConfigMark(name = "ftp_user")
    private String ftpUser;

    @EBConfigMark(name = "ftp_password")
    private String ftpPassword;

    public String getReceiptAchieveWay() {
        return receiptAchieveWay;
    }

    public String getFtpPath() {
        return ftpPath;
    }

    public String getFrontProxyPath() {
        return frontProxyPath;
    }

    public String getFtpIp() {
        return ftpIp;
    }

    public String getFtpPort() {
        return ftpPort;
    }

    public String getFtpUser() {
        return ftpUser;
    }

    public String getFtpPassword() {
        return ftpPassword;
    }
}
