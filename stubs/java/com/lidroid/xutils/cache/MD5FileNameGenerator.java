/* Stand-in for xUtils 2's MD5FileNameGenerator (not served by any registry): file name = lowercase hex MD5 of the key. */
package com.lidroid.xutils.cache;

import java.security.MessageDigest;

public class MD5FileNameGenerator {
    public MD5FileNameGenerator() {
    }

    public String generate(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
