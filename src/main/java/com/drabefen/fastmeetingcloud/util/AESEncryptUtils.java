/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns Base64 text without line
 * breaks; decrypt reverses exactly those steps. Both methods build the key and the IV from the
 * same static password field and return null instead of throwing on any failure.
 */
package com.drabefen.fastmeetingcloud.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密工具类
 */

public class AESEncryptUtils {
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Its bytes in the default charset serve as both key and IV, so they must be exactly 16 bytes.
     * AES accepts 16-, 24- or 32-byte keys, but the CBC IV must match the 16-byte block.
     */
    private static String password = "PLACEHOLDER_AES_";

    public static String encrypt(String value) {
        try {
            SecretKeySpec key = new SecretKeySpec(password.getBytes(), ALGORITHM); // 设置AES密钥空间
            // 创建加密器
            Cipher cipher = Cipher.getInstance(TRANSFORMATION); // 获取AES加密解密类实例，其中调用方式分别为："算法/模式/补码方式"
            // 密钥同时用作初始向量
            IvParameterSpec iv = new IvParameterSpec(password.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] result = cipher.doFinal(value.getBytes()); // 加密
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String value) {
        SecretKeySpec key = new SecretKeySpec(password.getBytes(), ALGORITHM);
        Cipher cipher;
        try {
            // 创建密码器
            cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec(password.getBytes());
            // 模式为解密模式
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Input that is not valid Base64, or that decodes to a length that is not a multiple
            // of 16 bytes, throws here and ends as null.
            byte[] decrypted = cipher.doFinal(Base64.decode(value, Base64.NO_WRAP));
            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
