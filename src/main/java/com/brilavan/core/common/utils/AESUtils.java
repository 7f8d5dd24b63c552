/*
 * Encrypts and decrypts strings with AES in CBC mode, turning a text token into a 16-byte key and
 * carrying ciphertext as Base64 without line breaks. The public encrypt and decrypt wrap the
 * private byte-level methods and return an empty string instead of null when a cipher step fails.
 */
package com.brilavan.core.common.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    private static Charset utf8Charset = Charset.forName("UTF-8");

    // 取前16字节作为密钥，不足用'0'补齐
    private static byte[] toAesKeyBytes(String aesKeyToken) {
        // Key bytes come from the token's UTF-8 encoding: a 20-byte token keeps only its first 16
        // bytes, while "abc" becomes those three bytes followed by thirteen '0' bytes.
        byte[] srckey = aesKeyToken.getBytes(utf8Charset);

        byte[] keybuff = new byte[16];
        for (int i = 0; i < 16; i++) {
            if (srckey.length > i) {
                keybuff[i] = srckey[i];
            }else{
                keybuff[i] = '0';
            }
        }

        return keybuff;
    }

    private static byte[] encryptAes(String content,String aesKeyToken) {
        try {
            byte[] keybuff = toAesKeyBytes(aesKeyToken);
            SecretKeySpec skey = new SecretKeySpec(keybuff, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // The same 16 bytes serve as the IV, so encryption and decryption only need the same
            // token to agree.
            IvParameterSpec iv = new IvParameterSpec(keybuff);

            cipher.init(Cipher.ENCRYPT_MODE, skey, iv);

            return cipher.doFinal(content.getBytes(utf8Charset));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }
    private static byte[] decryptAes(byte[] encrypted,String aesKeyToken) {
        try {
            byte[] keybuff = toAesKeyBytes(aesKeyToken);
            SecretKeySpec skey = new SecretKeySpec(keybuff, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            IvParameterSpec iv = new IvParameterSpec(keybuff);

            cipher.init(Cipher.DECRYPT_MODE, skey, iv);
            return cipher.doFinal(encrypted);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String decrypt(String content,String aesKeyToken)
    {
        // Input must be Base64 without line breaks, matching what encrypt produces.
        byte[] bytes = android.util.Base64.decode(content.getBytes(),android.util.Base64.NO_WRAP);
        if(bytes != null) {
            bytes = AESUtils.decryptAes(bytes, aesKeyToken);
            if (bytes != null) {
                return new String(bytes);
            }
        }
        return "";
    }

    public static String encrypt(String content,String aesKeyToken)
    {
        byte[] bytes = AESUtils.encryptAes(content,aesKeyToken);
        if (bytes != null) {
            return new String(android.util.Base64.encode(bytes,android.util.Base64.NO_WRAP));
        }
        return "";
    }
}
