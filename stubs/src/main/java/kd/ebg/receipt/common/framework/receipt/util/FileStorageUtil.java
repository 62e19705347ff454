// Stand-in for the EBG platform (host): the folders receipt files are kept in, under the setting file_storage_root,
// one tree a bank version, kept apart from each other. Nothing is created here.
package kd.ebg.receipt.common.framework.receipt.util;

import java.nio.file.Paths;

import kd.ebg.egf.common.context.EBContext;

public class FileStorageUtil {

    private static String path(String bankVersion, String... more) {
        String root = EBContext.getContext().getSettings().getProperty("file_storage_root", "receipt_files");
        return Paths.get(root, bankVersion).resolve(Paths.get("", more)).toString();
    }

    public static String getFileBakPath(String bankVersion) {
        return path(bankVersion, "bak");
    }

    public static String getFileBakPathByAccNoAndDate(String bankVersion, String accNo, String transDate) {
        return path(bankVersion, "receipt", accNo, transDate);
    }

    public static String getFileBatchBakPathByTransDate(String bankVersion, String transDate) {
        return path(bankVersion, "batch", transDate);
    }

    public static String getReconciliationFileBakPathByAccNoAndDate(String bankVersion, String accNo, String transDate) {
        return path(bankVersion, "reconciliation", accNo, transDate);
    }
}
