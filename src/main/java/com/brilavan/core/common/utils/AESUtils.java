package com.brilavan.core.common.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    private static Charset utf8Charset = Charset.forName("UTF-8");

    // 取前16字节作为密钥，不足用'0'补齐
    private static byte[] toAesKeyBytes(String aesKeyToken) {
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

    private static byte[] encryptAes(String context,String aesKeyToken) {
        try {
            byte[] keybuff = toAesKeyBytes(aesKeyToken);
            SecretKeySpec skey = new SecretKeySpec(keybuff, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec iv = new IvParameterSpec(keybuff);

            cipher.init(Cipher.ENCRYPT_MODE, skey, iv);

            byte[] encrypted = cipher.doFinal(context.getBytes(utf8Charset));
            return encrypted;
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
            byte[] origin = cipher.doFinal(encrypted);

            return origin;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String decrypt(String context,String aesKeyToken)
    {
        byte[] src1 = android.util.Base64.decode(context.getBytes(),android.util.Base64.NO_WRAP);
        if(src1 != null) {
            src1 = AESUtils.decryptAes(src1, aesKeyToken);
            if (src1 != null) {
                return new String(src1);
            }
        }
        return "";
    }

    public static String encrypt(String context,String aesKeyToken)
    {
        byte[] src1 = AESUtils.encryptAes(context,aesKeyToken);
        if (src1 != null) {
            return new String(android.util.Base64.encode(src1,android.util.Base64.NO_WRAP));
        }
        return "";
    }
}
