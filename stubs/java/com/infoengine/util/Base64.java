// Stand-in for the host's task-engine class Base64: hands on to java.util.Base64.
package com.infoengine.util;

public class Base64 {
    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    /** Decodes, skipping line breaks and other characters outside the Base64 alphabet. */
    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
