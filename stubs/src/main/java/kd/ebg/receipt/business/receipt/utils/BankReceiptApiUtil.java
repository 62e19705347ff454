// Stand-in for the EBG platform (host): the "bank_login" way, where the EBG front proxy hands out the bank's receipt files.
// The front proxy is not rebuilt: this stand-in reads the folder front_proxy_path on this machine.
package kd.ebg.receipt.business.receipt.utils;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;

public class BankReceiptApiUtil {
    private final String frontProxyPath;

    public BankReceiptApiUtil(String accNo, LocalDate transDate) {
        this.frontProxyPath = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class).getFrontProxyPath();
    }

    public List<String> getFileByName(String match, String suffix) {
        return getFileByName(match, suffix, frontProxyPath);
    }

    /** The names in the folder that contain match and end with suffix. */
    public List<String> getFileByName(String match, String suffix, String folder) {
        List<String> names = Lists.newArrayList();
        String[] all = new File(folder).list();
        if (all != null) {
            Arrays.sort(all);
            for (String name : all) {
                if (name.contains(match) && name.endsWith(suffix)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    public boolean downloadReceiptFile(String name, String localDir) {
        try {
            Files.createDirectories(Paths.get(localDir));
            Files.copy(Paths.get(frontProxyPath, name), Paths.get(localDir, name), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
