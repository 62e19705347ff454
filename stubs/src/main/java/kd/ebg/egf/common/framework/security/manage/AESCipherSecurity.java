// Stand-in for the EBG platform (host): reads a stored certificate's cipher data. The stand-in stores certificates unencrypted,
// as Base64 text (cipher version 0), so the data is handed back as it is.
package kd.ebg.egf.common.framework.security.manage;

public class AESCipherSecurity {

    public CipherInfo getCipherInfo(String data) {
        return new CipherInfo(0, data);
    }
}
