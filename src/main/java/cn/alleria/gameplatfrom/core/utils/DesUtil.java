/*
 * Encrypts text with DES in CBC mode and PKCS5 padding, then returns it as Base64. The key and IV
 * are fixed constants, so the same text always gives the same output.
 */
package cn.alleria.gameplatfrom.core.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 密码加密(DES)
 */
public class DesUtil {
    /**
     * DESKeySpec uses only the first 8 bytes of the key, which must be at least that long.
     */
    private static final String KEY = "hdsdkpwd";
    private static final byte[] IV = {1, 2, 3, 4, 5, 6, 7, 8};

    public static String encode(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))),
                new IvParameterSpec(IV));
        // NO_WRAP keeps the output on one line, with no line breaks inside request parameters.
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
