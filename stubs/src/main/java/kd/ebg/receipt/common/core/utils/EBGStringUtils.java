// Stand-in for the EBG platform (host): the receipt side's string helpers, the same as the platform's.
package kd.ebg.receipt.common.core.utils;

import kd.ebg.egf.common.utils.string.StringUtils;

public class EBGStringUtils extends StringUtils {
}
