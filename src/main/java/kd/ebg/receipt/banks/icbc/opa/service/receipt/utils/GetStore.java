/*
 * Loads the key and certificate material for the current request and builds the ICBC API client
 * from it. Each key getter looks up a CertInfo by a fixed certificate name plus the bank login ID
 * and custom ID from the request context. It then unwraps the stored content with getCipherInfo,
 * decrypts it with DesUtil.decryptProxyCert, and turns the bytes into a string; a missing record
 * raises a service exception. getClient chooses which getters to call from the signType bank
 * parameter. getBaseUrl builds the gateway address from other bank parameters.
 */
package kd.ebg.receipt.banks.icbc.opa.service.receipt.utils;

import com.icbc.api.DefaultIcbcClient;
import com.icbc.api.internal.util.codec.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.model.CertInfo;
import kd.ebg.receipt.common.model.repository.UserCertRepository;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class GetStore {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(GetStore.class);

    /**
     * Resolved from the Spring context once, when the class is first initialised, so the container
     * must be up before any method here is first called.
     */
    private static UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);

    /**
     * Application private key, used only by the default (non-CA, non-SM) branch of getClient.
     */
    public static String getPRI() {
        return getUserKey("private_key", ResManager.loadKDString("\u5E94\u7528\u79C1\u94A5", "GetStore_0", "ebg-receipt-banks-icbc-opa", new Object[0]));
    }
    /**
     * Gateway public key; getClient reads this first for every sign type and rejects an empty
     * value.
     */
    public static String getPUB() {
        return getUserKey("public_key", ResManager.loadKDString("\u7F51\u5173\u516C\u94A5", "GetStore_1", "ebg-receipt-banks-icbc-opa", new Object[0]));
    }
    public static String getPUBSM() {
        return getUserKeySM("public_key", ResManager.loadKDString("\u7F51\u5173\u516C\u94A5", "GetStore_1", "ebg-receipt-banks-icbc-opa", new Object[0]));
    }
    public static String getCAPUBSM() {
        return getUserKeySM("ca_pub_sm_name", ResManager.loadKDString("CA\u8BC1\u4E66\u516C\u94A5", "GetStore_2", "ebg-receipt-banks-icbc-opa", new Object[0]));
    }
    public static String getCAPRISM() {
        return getUserKeySM("ca_pri_sm_name", ResManager.loadKDString("CA\u8BC1\u4E66\u79C1\u94A5", "GetStore_3", "ebg-receipt-banks-icbc-opa", new Object[0]));
    }
    public static String getCAPUB() {
        return getCAUserKey("ca_pub_name", ResManager.loadKDString("CA\u8BC1\u4E66\u516C\u94A5", "GetStore_2", "ebg-receipt-banks-icbc-opa", new Object[0]));
    }
    public static String getCAPRI() {
        return getCAUserKey("ca_pri_name", ResManager.loadKDString("CA\u8BC1\u4E66\u79C1\u94A5", "GetStore_3", "ebg-receipt-banks-icbc-opa", new Object[0]));
    }
    /**
     * Same lookup and decoding as getCAUserKey("ca_pri_name", ...), but it also returns the
     * certificate password, because the CA client constructor needs both the key and its password.
     */
    public static Map<String,String> getCAPRIMap() {
        String certName ="ca_pri_name";
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(certName, RequestContextUtils.getRequestContext().getBankLoginID(), RequestContextUtils.getCustomId());

        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("\u83B7\u53D6CA\u8BC1\u4E66\u79C1\u94A5\u5931\u8D25\uff0c\u8BF7\u5148\u914D\u7F6E\u5E94\u7528\u79C1\u94A5\u6587\u4EF6", "GetStore_4", "ebg-receipt-banks-icbc-opa", new Object[0]));
        }
        CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());

        byte[] fileContent = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());

        // The decrypted bytes are Base64-encoded before the string conversion, unlike getUserKey,
        // which converts the raw bytes.
        String key = getKey(Base64.encodeBase64(fileContent));
        Map<String,String> result = new HashMap<>();
        result.put("key",key);
        result.put("pwd", certInfo.getCertPassword());
        return result;
    }

    /**
     * Generic CA lookup by certificate name. It returns the Base64 form of the decrypted
     * certificate bytes, converted through getKey.
     */
    public static String getCAUserKey(String key,String name) {

        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(key, RequestContextUtils.getRequestContext().getBankLoginID(), RequestContextUtils.getCustomId());
        if (certInfo == null) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("\u83B7\u53D6CA\u8BC1\u4E66\u79C1\u94A5\u5931\u8D25\uff0c\u8BF7\u5148\u914D\u7F6E\u5E94\u7528\u79C1\u94A5\u6587\u4EF6",
                            "GetStore_4", "ebg-receipt-banks-icbc-opa", new Object[0]), name));
        }
        CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());
        byte[] fileContent = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());
        return getKey(Base64.encodeBase64(fileContent));
    }
    /**
     * SM variant: the output format depends on the stored file name, so the same certificate name
     * can yield either Base64 text or the raw bytes as a string.
     */
    public static String getUserKeySM(String key, String name) {
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(key, RequestContextUtils.getRequestContext().getBankLoginID(), RequestContextUtils.getCustomId());
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("\u83B7\u53D6%s\u5931\u8D25\uff0c\u8BF7\u5148\u914D\u7F6E\u5E94\u7528\u79C1\u94A5\u6587\u4EF6\u3002", "GetStore_10", "ebg-receipt-banks-icbc-opa", new Object[0]), name));
        }
        CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());

        byte[] fileContent = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());
        String result = "";
        // Files ending in .cer or .key are binary and are returned Base64-encoded. Any other or
        // empty file name is converted directly, on the assumption that the file already holds
        // text.
        if (EBGStringUtils.isNotEmpty(certInfo.getFileName()) && (certInfo.getFileName().endsWith(".cer") || certInfo.getFileName().endsWith(".key"))) {
            result = new String(com.icbc.bcprov.org.bouncycastle.util.encoders.Base64.encode(fileContent));
        } else {
            result = getKey(fileContent);
        }
        return result;
    }
    /**
     * Plain key lookup: the decrypted bytes are converted to a string with no extra encoding step.
     */
    public static String getUserKey(String key, String name) {
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(key, RequestContextUtils.getRequestContext().getBankLoginID(), RequestContextUtils.getCustomId());
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("\u83B7\u53D6%s\u5931\u8d25\uff0c\u8bf7\u5148\u914d\u7f6e\u5e94\u7528\u79c1\u94A5\u6587\u4EF6", "GetStore_10", "ebg-receipt-banks-icbc-opa", new Object[0]), name));
        }
        CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());
        byte[] fileContent = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());
        return getKey(fileContent);
    }

    /**
     * Single conversion point from decrypted bytes to key text, shared by every getter.
     */
    private static String getKey(byte[] fileContent) {
        return StringUtils.byteToString(fileContent);
    }

    /**
     * Builds the gateway base URL from bank parameters and omits the default port for the matching
     * protocol.
     */
    public static String getBaseUrl() {
        String ip = RequestContextUtils.getBankParameterValue("ip");

        String port = RequestContextUtils.getBankParameterValue("exchangePort");
        if (StringUtils.isNotEmpty(port)) {
            String protocol = RequestContextUtils.getBankParameterValue("exchangeProtocol");
            port = ("HTTPS".equals(protocol) && "443".equals(port)) ? "" : (("HTTP".equals(protocol) && "80".equals(port)) ? "" : (":" + port));
            return protocol + "://" + ip + port + RequestContextUtils.getBankParameterValue("exchangeUri") + "/";
        } else {
            // With no port configured, the ip parameter is returned unchanged, with no protocol,
            // uri or trailing slash added.
            return ip;
        }
    }
    /**
     * Builds the client for the signType bank parameter: SM uses the SM certificate set, CA uses
     * the CA certificate plus password, and any other value is passed through as the sign type
     * with the application private key.
     */
    public static DefaultIcbcClient getClient() {
        String signType = RequestContextUtils.getBankParameterValue("signType");
        String APP_ID = RequestContextUtils.getBankParameterValue("appId");
        String APIGW_PUBLIC_KEY = getPUB();
        if (StringUtils.isEmpty(APIGW_PUBLIC_KEY)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("\u7F51\u5173\u516C\u94A5\u6587\u4EF6\u4E3A\u7A7A", "GetStore_7", "ebg-receipt-banks-icbc-opa", new Object[0]));
        }
        // Removes all whitespace, including tabs and line breaks, so a PEM-style key stored across
        // several lines becomes one continuous string.
        Pattern p = Pattern.compile("\\s*|\t");
        Matcher m = p.matcher(APIGW_PUBLIC_KEY);
        APIGW_PUBLIC_KEY = m.replaceAll("");

        if ("CA".equals(signType) || "SM".equals(signType)) {

            if ("SM".equals(signType)) {
                String publicKey = getCAPUBSM();
                // In the SM branch the gateway key is re-read through getPUBSM and replaces the
                // whitespace-stripped value from above. It is then installed with setIcbc_ca
                // instead of being passed to the constructor.
                APIGW_PUBLIC_KEY = getPUBSM();
                String privateKey = getCAPRISM();
                DefaultIcbcClient client = new DefaultIcbcClient(APP_ID, "CA-SM-ICBC", privateKey, "UTF-8", "json", null, null, null, publicKey, null);
                client.setIcbc_ca(APIGW_PUBLIC_KEY);
                return client;
            }
            String publicKey = getCAPUB();
            Map<String,String> privateKeyMap = getCAPRIMap();
            String ca_password = privateKeyMap.get("pwd");
            // The CA constructor is given the password directly, so an empty password is rejected
            // here, before the client is built.
            if (StringUtils.isEmpty(ca_password)) {

                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("\u8BC1\u4E66\u5BC6\u7801\u4E3A\u7A7A", "GetStore_9", "ebg-receipt-banks-icbc-opa", new Object[0]));
            }
            DefaultIcbcClient client = new DefaultIcbcClient(APP_ID, privateKeyMap.get("key"), APIGW_PUBLIC_KEY, publicKey, ca_password);
            return client;
        }
        // The default branch is reached for any signType other than CA or SM, including a missing
        // one.
        String PRI_KEY = getPRI();
        if (StringUtils.isEmpty(PRI_KEY)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("\u5E94\u7528\u79C1\u94A5\u6587\u4EF6\u4E3A\u7A7A", "GetStore_8", "ebg-receipt-banks-icbc-opa", new Object[0]));
        }
        DefaultIcbcClient client = new DefaultIcbcClient(APP_ID, signType, PRI_KEY, APIGW_PUBLIC_KEY);
        return client;
    }

    /**
     * Unwraps the stored file content into a CipherInfo and fills in its decoded bytes, ready for
     * DesUtil.decryptProxyCert.
     */
    private static CipherInfo getCipherInfo(String data) {
        AESCipherSecurity security = SpringContextUtil.getBean(AESCipherSecurity.class);
        CipherInfo cipherInfo = security.getCipherInfo(data);
        // Version 0 content is decoded with the strict JDK decoder, which throws on characters
        // outside the Base64 alphabet. Other versions use the lenient commons-codec decoder.
        if (cipherInfo.getCipherVersion() == 0) {
            cipherInfo.setFileBytes(java.util.Base64.getDecoder().decode(cipherInfo.getCipherData()));
        } else {
            cipherInfo.setFileBytes(org.apache.commons.codec.binary.Base64.decodeBase64(cipherInfo.getCipherData()));
        }
        return cipherInfo;
    }
}
