/*
 * Computes an HMAC-SHA1 of text under key, both encoded as UTF-8, and renders the 20-byte digest
 * as a 40-character lowercase hex string.
 */
package com.brilavan.pay;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 签名
 */
public class HmacSHA1Encryption {

    private static final String MAC_NAME = "HmacSHA1";
    private static final String ENCODING = "UTF-8";

    /**
     * 使用 HMAC-SHA1 对 text 签名，返回小写十六进制字符串
     */
    public static String hmacSHA1Encrypt(String text, String key) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(ENCODING), MAC_NAME);
        Mac mac = Mac.getInstance(MAC_NAME);
        mac.init(secretKey);
        byte[] bytes = mac.doFinal(text.getBytes(ENCODING));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xFF undoes sign extension, so byte -1 prints as ff instead of ffffffff;
            // one-digit results such as a get a leading 0 to become 0a.
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
