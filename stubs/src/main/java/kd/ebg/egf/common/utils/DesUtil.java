// Stand-in for the EBG platform (host): decrypts a certificate uploaded through the front proxy. The stand-in stores
// certificates unencrypted, so the bytes are handed back as they are.
package kd.ebg.egf.common.utils;

public class DesUtil {

    public static byte[] decryptProxyCert(byte[] bytes, String customId, int cipherVersion, String certId) {
        return bytes;
    }
}
