/*
 * Holds one channel entry's three encrypted strings and decrypts one of them on each getter call
 * through decrypt. decrypt first derives a key and a salt with AESCrypt, then hands both to
 * a.a.a.a_2. Nothing is cached, so every getter call repeats the full derivation.
 */
package com.dravitro.iptv;

import java.security.GeneralSecurityException;

public class EncryptedSettings {
    private String encryptedImageUrl, encryptedTitle, encryptedPath;

    /**
     * Argument order is title, image URL, path, which differs from the order of the field
     * declarations.
     */
    public EncryptedSettings(String encryptedTitle, String encryptedImageUrl, String encryptedPath) {
        this.encryptedImageUrl = encryptedImageUrl;
        this.encryptedTitle = encryptedTitle;
        this.encryptedPath = encryptedPath;
    }

    public static String decrypt(String encrypted) {
        String key = "";
        String salt;

        try {
            key = com.scottyab.aescrypt.AESCrypt.decrypt("EHRF-NJYA-6QNV-9281", "lkwsCLnjbEhciXoVEjnyxQ==");
            salt = com.scottyab.aescrypt.AESCrypt.decrypt("22ZF-3SA5-ME97-7BPA", "5RAGeTDrc02Yb8n06+ZGdA==");
        } catch (GeneralSecurityException ignored) {
            salt = "";
        }

        return a.a.a.a_2.a(key, salt, new byte[16]).c(encrypted);
    }

    public String getPath() {
        return decrypt(encryptedPath);
    }

    public String getTitle() {
        return decrypt(encryptedTitle);
    }

    public String getImageUrl() {
        return decrypt(encryptedImageUrl);
    }
}
