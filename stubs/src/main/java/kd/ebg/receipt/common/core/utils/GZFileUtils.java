// Stand-in for the EBG platform (host): unzips receipt packages.
package kd.ebg.receipt.common.core.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GZFileUtils {

    /** Extracts every entry of the zip into dir, sub-folders included; false on failure. */
    public static boolean unZipFiles(String zipPath, String dir) {
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry)) {
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
