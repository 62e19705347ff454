// Stand-in for the EBG platform (host): whether the platform pulled an account's transaction details for a day.
// The stand-in keeps no record of detail pulls, so none was.
package kd.ebg.receipt.common.framework.utils;

import java.time.LocalDate;

public class ReceiptCommonAipUtil {

    public static boolean isPullRecordByCustomIdTransDateAndAccNo(String customId, LocalDate transDate, String accNo) {
        return false;
    }
}
