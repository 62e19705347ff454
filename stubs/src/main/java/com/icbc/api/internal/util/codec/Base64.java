// Stands in for the ICBC open-platform SDK's copy of commons-codec Base64: hands on to org.apache.commons.codec.binary.Base64.
package com.icbc.api.internal.util.codec;

public class Base64 {
    public static byte[] encodeBase64(byte[] data) {
        return org.apache.commons.codec.binary.Base64.encodeBase64(data);
    }
}
