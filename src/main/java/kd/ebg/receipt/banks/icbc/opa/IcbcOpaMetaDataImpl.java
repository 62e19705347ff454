/*
 * Describes one bank version to the receipt framework. baseConfigInit fixes transport settings,
 * metaDataInit sets localized names and search keywords, and a group of getters build the settings
 * users fill in: login fields, receipt options and statement options. getBizImplClasses names the
 * service classes that list and download receipts and statements, singly and in batches.
 * getPropertyConfig returns a new BankBusinessConfig, and several boolean getters report fixed
 * capabilities of the version.
 */
package kd.ebg.receipt.banks.icbc.opa;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.constant.PropertiesOptions;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.icbc.opa.constants.ICBC_OPA_Contants;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.BankReceiptFetchListImpl;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.batch.BatchBankReceiptDownloadImpl;
import kd.ebg.receipt.banks.icbc.opa.service.receipt.batch.BatchBankReceiptFetchListImpl;
import kd.ebg.receipt.banks.icbc.opa.service.reconciliation.BankReconciliationDownloadImpl;
import kd.ebg.receipt.banks.icbc.opa.service.reconciliation.BankReconciliationFetchListImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.business.receipt.query.FileReconciliationImpl;
import kd.ebg.receipt.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

public class IcbcOpaMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Each constant is a settings key string; those used below become the keys of the entries
     * built in getBankLoginExtraConfig and getReconciliationConfig.
     */
    public static final String signDate4Test = "signDate4Test"; //测试环境日期
    public static final String RECONCILIATION_PATH = "reconciliation_path"; //对账单文件保存路径
    public static final String public_key = "public_key"; //公钥
    public static final String private_key = "private_key";
    public static final String appId = "appId";
    public static final String cis = "cis";   //cis集团号
    public static final String signType = "signType";   //签名算法
    public static final String ca_password = "ca_password";
    public static final String ca_pri_name = "ca_pri_name";
    public static final String ca_pub_name = "ca_pub_name";
    public static final String cer_name = "cer_name";// 银企互联-自定义名称(证书名)
    public static final String ca_pri_sm_name = "ca_pri_sm_name";
    public static final String ca_pub_sm_name = "ca_pub_sm_name";
    public static final String receipt_channel_no = "receipt_channel_no";

    @Override
    public void baseConfigInit() {
        // Transport settings for the version: HTTP exchange, a timeout value of 3 and GB18030 text
        // encoding. setSupportReconciliation(true) only marks the version as able to offer
        // statements; whether a user wants them is chosen through the isSupportReconciliation
        // entry.
        this.setExchangeProtocol("HTTP");
        this.setTimeOut(3);
        this.setCharSet("GB18030");
        this.setSupportReconciliation(true);
    }

    @Override
    public void metaDataInit() {
        // The same resource key IcbcOpaMetaDataImpl_0 is used for the name, the description and
        // one keyword, so all three show the same localized text.
        this.setBankName(ResManager.loadKDString("中国工商银行", "IcbcOpaMetaDataImpl_0", "ebg-receipt-banks-icbc-opa", new Object[0]));
        this.setBankVersionID("ICBC_OPA");
        this.setBankShortName("ICBC");
        this.setBankVersionName(ResManager.loadKDString("中国工商银行开放平台版", "IcbcOpaMetaDataImpl_1", "ebg-receipt-banks-icbc-opa", new Object[0]));
        this.setDescription(ResManager.loadKDString("中国工商银行", "IcbcOpaMetaDataImpl_0", "ebg-receipt-banks-icbc-opa", new Object[0]));
        // Keywords are the two short Chinese forms of the bank name plus the full name, each
        // loaded through ResManager so they can be localized.
        this.setKeyNames(Lists.newArrayList(
                ResManager.loadKDString("工商银行", "IcbcOpaMetaDataImpl_2", "ebg-receipt-banks-icbc-opa", new Object[0]),
                ResManager.loadKDString("工行", "IcbcOpaMetaDataImpl_3", "ebg-receipt-banks-icbc-opa", new Object[0]),
                ResManager.loadKDString("中国工商银行", "IcbcOpaMetaDataImpl_0", "ebg-receipt-banks-icbc-opa", new Object[0])));
    }

    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        // Builds eight login fields in this order: gateway address with a pre-filled value, app
        // ID, group CIS number, certificate name, test-system date, gateway public key as a file
        // upload, signing algorithm, and app private key as a file upload. The signing algorithm
        // entry offers RSA, RSA2 and CA, with the same strings as labels and stored values, and
        // defaults to CA. Only the test-date entry passes true as its last boolean flag.
        return Lists.newArrayList(
                BankLoginConfigUtil.getBankLoginConfig("ip",
                        ResManager.loadKDString("服务网关地址", "ICBCOpaMetaDataImpl_25", "ebg-receipt-banks-icbc-opa", new Object[0]),
                        "https://gw.cloud.icbc.com.cn/api/",
                        "https://gw.cloud.icbc.com.cn/api/",
                        false, false),
                BankLoginConfigUtil.getBankLoginConfig(appId, "APPID",
                        ResManager.loadKDString("即应用ID，银行提供", "ICBCOpaMetaDataImpl_28", "ebg-receipt-banks-icbc-opa", new Object[0]),
                        "",
                        false,
                        false),
                BankLoginConfigUtil.getBankLoginConfig(cis,
                        ResManager.loadKDString("集团CIS号", "ICBCOpaMetaDataImpl_29", "ebg-receipt-banks-icbc-opa", new Object[0]),
                        ResManager.loadKDString("银行提供", "ICBCOpaMetaDataImpl_30", "ebg-receipt-banks-icbc-opa", new Object[0]),
                        "",
                        false,
                        false),
                BankLoginConfigUtil.getBankLoginConfig(cer_name,
                        ResManager.loadKDString("银企互联证书名称", "ICBCOpaMetaDataImpl_31", "ebg-receipt-banks-icbc-opa", new Object[0]),
                        ResManager.loadKDString("银行提供", "ICBCOpaMetaDataImpl_30", "ebg-receipt-banks-icbc-opa", new Object[0]),
                        "",
                        false, false),
                BankLoginConfigUtil.getBankLoginConfig(signDate4Test,
                        ResManager.loadKDString("银行测试系统日期", "ICBCOpaMetaDataImpl_32", "ebg-receipt-banks-icbc-opa", new Object[0]),
                        ResManager.loadKDString("银行提供", "ICBCOpaMetaDataImpl_30", "ebg-receipt-banks-icbc-opa", new Object[0]),
                        "",
                        false, true),
                BankLoginConfigUtil.getBankLoginConfig(public_key,
                        ResManager.loadKDString("网关公钥", "ICBCOpaMetaDataImpl_33", "ebg-receipt-banks-icbc-opa", new Object[0]),
                        "",
                        false, false, "upload"),
                BankLoginConfigUtil.getBankLoginConfig(signType,
                        ResManager.loadKDString("签名算法", "ICBCOpaMetaDataImpl_34", "ebg-receipt-banks-icbc-opa", new Object[0]),
                        "",
                        Arrays.asList("RSA", "RSA2", "CA"),
                        Arrays.asList("RSA", "RSA2", "CA"),
                        "CA", false, false, false),
                BankLoginConfigUtil.getBankLoginConfig(private_key,
                        ResManager.loadKDString("应用私钥", "ICBCOpaMetaDataImpl_35", "ebg-receipt-banks-icbc-opa", new Object[0]),
                        "",
                        false, false, "upload"));

    }

    @Override
    public List<BankLoginConfig> getBankLoginReceiptBaseConfig() {
        // Help text for the push file format setting, one line per format, each giving sample
        // archive and file names and saying whether the SFTP service is set up by the user or
        // provided by the bank.
        List<MultiLangEnumBridge> descList = Lists.newArrayList();
        // Old head-office format: the user sets up the SFTP service.
        descList.add(new MultiLangEnumBridge("1、总行旧版：压缩包文件名格式为040690000600123_20200604_1_00000.zip，PDF文件名为" +
                "3602004409001385770_20201112_20317000085.PDF。需自己搭建sftp服务。 ",
                "IcbcOpaMetaDataImpl_17", "ebg-receipt-banks-icbc-opa"));
        // New head-office format: the bank provides the SFTP service.
        descList.add(new MultiLangEnumBridge("2、总行新版：压缩包文件名格式为040690000600123_20200605_1_00001.zip，PDF文件名为3602" +
                "004409001385770_20201112_20317000106_0000#0044#00307#72624768_00106.pdf。银行提供sftp服务；",
                "IcbcOpaMetaDataImpl_18", "ebg-receipt-banks-icbc-opa"));
        // Beijing-branch format: archives are named by date alone, and the user sets up the SFTP
        // service.
        descList.add(new MultiLangEnumBridge("3、北京分行：压缩包文件名格式为20200604.zip，PDF文件名为00051_0200000319223500262_001" +
                "_19360000003_2019-12-26_F796EE72D006.pdf。请自行搭建sftp服务。",
                "IcbcOpaMetaDataImpl_19", "ebg-receipt-banks-icbc-opa"));
        // OFD format: receipts arrive as .ofd files inside the archive.
        descList.add(new MultiLangEnumBridge("4、OFD：压缩包文件名格式为14895011-7AAAAA_20220531_1_00001.zip，OFD文件名为0200203009200070696_001_21339000001_20211205_acc.ofd",
                "IcbcOpaMetaDataImpl_20", "ebg-receipt-banks-icbc-opa"));

        // Stored values and display labels are paired by position, so MASTER_OLD_VERSION shows
        // HEAD_OFFICE_OLD_DESC, BJ_VERSION shows BEIJING_BRANCH_DESC, and so on. Any reordering
        // must change both lists together. The default is MASTER_NEW_VERSION.
        BankLoginConfig bankBaseConfigPushFileType = BankLoginConfigUtil.getMlBankLoginConfig("pushFileType",
                new MultiLangEnumBridge("推送的文件格式。", "IcbcOpaMetaDataImpl_16",
                        "ebg-receipt-banks-icbc-opa"), descList,
                Lists.newArrayList("MASTER_OLD_VERSION", "BJ_VERSION", "MASTER_NEW_VERSION", "OFD"),
                Lists.newArrayList(
                        ICBC_OPA_Contants.HEAD_OFFICE_OLD_DESC,
                        ICBC_OPA_Contants.BEIJING_BRANCH_DESC,
                        ICBC_OPA_Contants.HEAD_OFFICE_NEW_DESC,
                        ICBC_OPA_Contants.ICBC_CMP_OFD_DESC
                ),
                "MASTER_NEW_VERSION", false, false, false);

        // Yes and No labels map by position to the strings "true" and "false", with "false" as the
        // default. Per its help text, choosing yes makes the system create same-day receipts
        // automatically.
        BankLoginConfig isSupportToDayReceiptConfig = BankLoginConfigUtil.getMlBankLoginConfig("is_support_today_receipt",
                new MultiLangEnumBridge("是否支持当日回单", "IcbcOpaMetaDataImpl_38",
                        "ebg-receipt-banks-icbc-opa"),
                new MultiLangEnumBridge("1.如果支持，则会自动创建当日回单。", "IcbcOpaMetaDataImpl_39", "ebg-receipt-banks-icbc-opa"),
                Lists.newArrayList(PropertiesOptions.YES_NAME, PropertiesOptions.NO_NAME),
                Lists.newArrayList("true", "false"),
                "false", false, false, false);

        // Only these two entries make up the receipt base settings, in this order.
        return Lists.newArrayList(
                bankBaseConfigPushFileType,
                isSupportToDayReceiptConfig
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Registers eight services: receipt list and download, the shared file receipt handler,
        // statement list and download, the shared file statement handler, and batch receipt list
        // and download.
        List<Class<? extends IBankService>> list = Lists.newArrayList();
        list.add(BankReceiptFetchListImpl.class);
        list.add(BankReceiptDownloadImpl.class);
        list.add(FileReceiptImpl.class);
        list.add(BankReconciliationFetchListImpl.class);
        list.add(BankReconciliationDownloadImpl.class);
        list.add(FileReconciliationImpl.class);
        list.add(BatchBankReceiptFetchListImpl.class);
        list.add(BatchBankReceiptDownloadImpl.class);
        return list;
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No batch sequence ID creators are registered for this version.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // No detail sequence ID creators are registered either.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Returns a new BankBusinessConfig on each call, so callers do not share one instance.
        return new BankBusinessConfig();
    }

    @Override
    public boolean isShowOFDSignConfig() {
        // Answers yes to the OFD signature configuration query, in line with the OFD push format
        // offered in pushFileType.
        return true;
    }

    @Override
    public List<BankLoginConfig> getReconciliationConfig() {
        List<BankLoginConfig> returnList = Lists.newArrayList();
        // Lets the user switch statements on or off. Yes and No map to "true" and "false", and the
        // default is "false".
        BankLoginConfig isSupportReconciliationConfig = BankLoginConfigUtil.getMlBankLoginConfig("isSupportReconciliation",
                new MultiLangEnumBridge("是否需要对账单", "IcbcOpaMetaDataImpl_21", "ebg-receipt-banks-icbc-opa"),
                new MultiLangEnumBridge("是否需要对账单，默认为否。", "IcbcOpaMetaDataImpl_22", "ebg-receipt-banks-icbc-opa"),
                Lists.newArrayList(PropertiesOptions.YES_NAME, PropertiesOptions.NO_NAME),
                Lists.newArrayList("true", "false"),
                "false", false, false, false);
        // Stored under the RECONCILIATION_PATH key with an empty default. Its help text calls it
        // the directory where the bank pushes statement files.
        BankLoginConfig reconciliationPathConfig = BankLoginConfigUtil.getMlBankLoginConfig(RECONCILIATION_PATH,
                new MultiLangEnumBridge("对账单文件保存路径", "IcbcOpaMetaDataImpl_23", "ebg-receipt-banks-icbc-opa"),
                new MultiLangEnumBridge("银行对账单文件推送目录。", "IcbcOpaMetaDataImpl_24", "ebg-receipt-banks-icbc-opa"),
                "", false, true);
        // Order matters only for display: the on/off switch comes first, then the path.
        returnList.add(isSupportReconciliationConfig);
        returnList.add(reconciliationPathConfig);
        return returnList;
    }

    @Override
    public boolean isSupportTodayReceipt() {
        // Reports same-day receipt support as true at version level. Whether a user actually gets
        // same-day receipts is chosen through is_support_today_receipt, which defaults to "false".
        return true;
    }

    public boolean isSupportBatchDownloadHistory() {
        return true;
    }
}
