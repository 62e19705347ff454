// Stand-in for the EBG platform (host): the receipt side of the request context, read from the current bank login's settings.
package kd.ebg.receipt.common.framework.context;

import kd.ebg.egf.common.context.EBContext;

public class RequestContextUtils {

    public static boolean receiptFormatIsFile() {
        return Boolean.parseBoolean(EBContext.getContext().getSettings().getProperty("receipt_format_is_file", "true"));
    }

    public static boolean isSupportBatchDownloadByBankLogin(String bankVersion, String bankLogin) {
        return Boolean.parseBoolean(EBContext.getContext().getSettings().getProperty("batch_download", "false"));
    }

    public static void setRunningParam(String key, String value) {
        EBContext.getContext().getRunningParams().put(key, value);
    }

    public static String getRunningParam(String key) {
        return EBContext.getContext().getRunningParams().get(key);
    }

    public static void setZipName(String zipName) {
        setRunningParam("zipName", zipName);
    }
}
