// Stands in for the ICBC open-platform SDK's repackaged Bouncy Castle Base64 encoder: hands on to java.util.Base64.
package com.icbc.bcprov.org.bouncycastle.util.encoders;

public class Base64 {
    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
