/*
 * Encrypts a stream request body with Base64DES.encrypt2, keyed by c, a and t joined without
 * separators. For example, c "ab", a "cd" and t "ef" give the key "abcdef".
 */
package com.my.xze.net.api.crypto;

import com.my.xze.utils.Base64DES;

/**
 * 流式请求体加密：密钥由请求地址中的 c、a、t 三个参数组成，每个请求各不相同
 */
public class RequestEncryptor {

    public static String encrypt(String json, String c, String a, String t) {
        return Base64DES.encrypt2(json, c + a + t);
    }
}
