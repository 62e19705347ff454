/*
 * Constants for the ICBC open-platform receipt module: the push-file type codes offered as config
 * options with their multi-language labels, separators for links, summaries and receipt numbers,
 * API version strings, date formats and settings named for the ICBC SDK.
 */
package kd.ebg.receipt.banks.icbc.opa.constants;

import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public interface ICBC_OPA_Contants {

    /* 推回单类型 */
    public static final String HEAD_OFFICE_OLD = "MASTER_OLD_VERSION";  //总行旧版
    /**
     * Each push-type code is stored as the config value, so renaming one breaks saved settings
     * that use the old string.
     */
    public static final String BEIJING_BRANCH = "BJ_VERSION";  //北京分行
    public static final String HEAD_OFFICE_NEW = "MASTER_NEW_VERSION";  //总行新版
    public static final String BANK_VERSION = "ICBC_OPA"; //开放平台版本
    public static final String ICBC_CMP_OFD = "OFD";  //OFD
    /**
     * Each label pairs default Chinese text with a resource key and the module's resource bundle;
     * the OFD label has neither key nor bundle, only its default text.
     */
    MultiLangEnumBridge HEAD_OFFICE_OLD_DESC = new MultiLangEnumBridge("总行旧版", "ICBC_OPA_Contants_0", "ebg-receipt-banks-icbc-opa");
    MultiLangEnumBridge BEIJING_BRANCH_DESC = new MultiLangEnumBridge("北京分行", "ICBC_OPA_Contants_1", "ebg-receipt-banks-icbc-opa");
    MultiLangEnumBridge HEAD_OFFICE_NEW_DESC = new MultiLangEnumBridge("总行新版", "ICBC_OPA_Contants_2", "ebg-receipt-banks-icbc-opa");
    MultiLangEnumBridge ICBC_CMP_OFD_DESC = new MultiLangEnumBridge("OFD", null, null);
    /*超链接地址分割*/
    String SRC_NUMBER_SPLIT = "@KD";
    /* 超链接地址前缀 */
    String REF_PREFIX = "KD_";
    /* code分割 */
    String SUMMARY_SPLIT = " ";
    /* api版本号 */
    String ICBC_VERSION_01 = "0.0.0.1";
    String ICBC_VERSION_10 = "0.0.1.0";
    /*回单号分隔*/
    String RECEIPTNO_SEPARATOR = "-";
    /*时间格式 */
    DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd");

    /*工银sdk常量定义*/
    String SIGN_TYPE_CA_SM_ICBC = "CA-SM-ICBC";
    String CHARSET_UTF8 = "UTF-8";
    String FORMAT_JSON = "json";
}
