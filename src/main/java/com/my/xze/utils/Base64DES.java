/*
 * Single static helper; any failure, including a null content or key, is printed and turned into
 * an empty string instead of an exception.
 */
package com.my.xze.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 请求体加密：DES/ECB/PKCS5Padding，密钥取 key 的 MD5 前 8 字节，结果 Base64 (NO_WRAP)
 */
public class Base64DES {

    public static String encrypt2(String content, String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // MD5 gives 16 bytes; DESKeySpec uses only the first 8, and the copy makes that
            // explicit.
            cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(Arrays.copyOf(md5, 8))));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the output on one line with no trailing newline.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
