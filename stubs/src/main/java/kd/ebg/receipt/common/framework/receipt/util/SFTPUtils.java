// Stand-in for the EBG platform (host): SFTP over JSch, connected with the current bank login's settings.
package kd.ebg.receipt.common.framework.receipt.util;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;

import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

public class SFTPUtils {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(SFTPUtils.class);
    private static final SFTPUtils INSTANCE = new SFTPUtils();
    private static final int TIMEOUT = 10000;

    public static SFTPUtils getInstance() {
        return INSTANCE;
    }

    public ChannelSftp getSftp() {
        BankFtpProperties properties = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class);
        try {
            Session session = new JSch().getSession(properties.getFtpUser(), properties.getFtpIp(), Integer.parseInt(properties.getFtpPort()));
            session.setPassword(properties.getFtpPassword());
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect(TIMEOUT);
            ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
            sftp.connect(TIMEOUT);
            return sftp;
        } catch (JSchException e) {
            throw new ReceiptException(e.getMessage(), e);
        }
    }

    public boolean isAbort(ChannelSftp sftp) {
        return sftp == null || sftp.isClosed() || !sftp.isConnected();
    }

    public boolean downloadSingleFile(String dir, String name, String localDir, ChannelSftp sftp) {
        try {
            if (EBGStringUtils.isNotEmpty(dir)) {
                sftp.cd(dir);
            }
            new File(localDir).mkdirs();
            sftp.get(name, localDir + File.separator + name);
            return true;
        } catch (SftpException e) {
            logger.error("sftp download of " + name + " failed: " + e.getMessage());
            return false;
        }
    }

    public void close(ChannelSftp sftp) {
        if (sftp == null) {
            return;
        }
        try {
            Session session = sftp.getSession();
            sftp.disconnect();
            session.disconnect();
        } catch (JSchException e) {
            logger.error(e.getMessage());
        }
    }
}
