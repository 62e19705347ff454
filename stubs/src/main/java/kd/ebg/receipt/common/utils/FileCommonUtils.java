// Stand-in for the EBG platform (host): file helpers, working on this machine's disk.
package kd.ebg.receipt.common.utils;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import kd.ebg.egf.common.context.EBContext;

public class FileCommonUtils {

    public static boolean isTestEnv() {
        return Boolean.parseBoolean(EBContext.getContext().getSettings().getProperty("test_env", "false"));
    }

    public static File getFileByPath(String path) {
        return new File(path);
    }

    /** The names of the zip's file entries. */
    public static List<String> readZipFiles(String path) {
        List<String> names = Lists.newArrayList();
        try (ZipFile zipFile = new ZipFile(path)) {
            Collections.list(zipFile.entries()).stream().filter(e -> !e.isDirectory()).forEach(e -> names.add(e.getName()));
        } catch (IOException e) {
            // an unreadable zip lists no file
        }
        return names;
    }

    public static boolean moveFile(File file, String dir, String name) {
        try {
            Path target = Files.createDirectories(new File(dir).toPath()).resolve(name);
            if (!target.toFile().getCanonicalFile().equals(file.getCanonicalFile())) {
                Files.move(file.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
