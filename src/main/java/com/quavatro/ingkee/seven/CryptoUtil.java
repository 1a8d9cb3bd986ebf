/*
 * Wraps a single static Secret behind a lazily created singleton and forwards signing, encryption,
 * URL, token and key calls to it. Credentials given to init are checked first: the access key must
 * be non-empty and the secret key at least 20 characters. They are then kept so that reapply can
 * push them to Secret again later. Some wrappers replace a null or empty native result with a
 * fallback: an empty string in encryptString, or the unchanged input in the URL methods.
 */
package com.quavatro.ingkee.seven;

import android.content.Context;

public class CryptoUtil {

    private static final Secret secret = new Secret();

    private static CryptoUtil instance = null;

    private String accessKey;
    private String secretKey;
    private long nonce;

    private static boolean presetSucceeded;

    private CryptoUtil() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CryptoUtil getInstance() {

        if (instance == null) {
            instance = new CryptoUtil();
        }

        return instance;
    }


    /**
     * getSignFormJNI is called before the hash code is read; its return value is not used.
     */
    public int getSignHashCodeFormJNI(Context context) {
        secret.getSignFormJNI(context);
        return secret.getSignHashCodeFormJNI(context);
    }

    public String encryptString(String str, String salt) {
        String result = secret.encryptStringFormJNI(str, salt);
        // A null native result becomes an empty string, and any other result is lowercased, so
        // "AB12" becomes "ab12".
        return result == null ? "" : result.toLowerCase();
    }

    public String decryptString(String str, String salt) {
        // The input passes through secret.b and then secret.a, in that order, before
        // decryptStringTestFormJNI receives the result along with the salt.
        byte[] tempBytes = secret.b(str);
        String decoded = secret.a(tempBytes);
        return secret.decryptStringTestFormJNI(decoded, salt);
    }

    /**
     * Returns false without storing anything when the access key is null or empty, or the secret
     * key is null or shorter than 20 characters. Otherwise the credentials are stored before
     * Secret.set decides the result.
     */
    public boolean init(Context context, long nonce, String accessKey, String secretKey) {

        if (accessKey == null || accessKey.length() == 0) {
            return false;
        }
        if (secretKey == null || secretKey.length() < 20) {
            return false;
        }

        this.accessKey = accessKey;
        this.secretKey = secretKey;
        // The stored nonce is one more than the argument, while Secret.set below receives the
        // argument itself. reapply later passes the stored value, so a nonce of 7 is sent as 7
        // here and as 8 on reapply.
        this.nonce = nonce + 1;

        return secret.set(context, nonce, accessKey, secretKey);
    }

    /**
     * Returns false until init has stored valid keys; before that the fields are null.
     */
    public boolean reapply(Context context) {
        if (this.accessKey == null || this.accessKey.length() == 0) {
            return false;
        }
        if (this.secretKey == null || this.secretKey.length() < 20) {
            return false;
        }

        return secret.set(context, nonce, accessKey, secretKey);
    }

    public boolean preset(Context context, String str) {
        return secret.preset(context, str);
    }

    /**
     * Uses the same key checks as init but stores no credentials, so reapply is unaffected. The
     * Secret result is also kept in the static presetSucceeded.
     */
    public boolean presetFull(Context context, String deviceId, long nonce, String accessKey, String secretKey) {
        if (accessKey == null || accessKey.length() == 0) {
            return false;
        }
        if (secretKey == null || secretKey.length() < 20) {
            return false;
        }

        presetSucceeded = secret.preset2(context, deviceId, nonce, accessKey, secretKey);
        return presetSucceeded;
    }

    public String encryptUrl(String str) {
        // Null input returns an empty string without calling Secret; preEncryptUrl and
        // encryptWebUrl have no such check.
        if (str == null) {
            return "";
        }

        String result = secret.encryUrl(str, "");
        // A null or empty result falls back to the original input, so the caller gets the
        // unencrypted URL when encryption yields nothing.
        return (result == null || result.length() == 0) ? str : result;
    }

    public String preEncryptUrl(String str) {
        String result = secret.preencryUrl(str, "");
        return (result == null || result.length() == 0) ? str : result;
    }

    public String encryptWebUrl(String str) {
        String result = secret.encryWUrl(str, "");
        return (result == null || result.length() == 0) ? str : result;
    }

    public void enableRequestEncryption(boolean enable) {
        // The flag is passed to Secret as 1 or 0, together with a constant key string.
        secret.encryRequest(enable ? 1 : 0, "MIGfMA0GCSxMYEu8MKRVXRZNE7OMGHJGgHEAoJGsESuBr/lrSulF+czzDib0fI8PGdbeK2UcM2JvTlgp6YO4tJekQcBJx1d/HzYZS5LlDx6mdY30untgNqB+GLJPuReyiwcOOMTqFUeFCXuCaNG72naEXFeGFs4jtLkmAzTYsN1Az8Q/9AAVsAsBViqTy1kkKfB25WCCCTyAGS+wqssIZILPH");
    }

    public String encryptUserAgent(String str, byte[] bytes) {
        return secret.encryUAC(str, bytes);
    }

    public int getDNSIdFormJNI() {
        return secret.getDNSIdFormJNI();
    }

    public String getDNSKeyFormJNI() {
        return secret.getDNSKeyFormJNI();
    }

    public String getSessionKey() {
        return secret.a();
    }

    public String getSessionToken() {
        return secret.b();
    }

    public String getDeviceToken(Context context) {
        return secret.c(context);
    }

    public String getAppKey(Context context) {
        return secret.e(context);
    }

    public void applyKey(String str) {
        secret.d(str);
    }

    public boolean isInitialized() {
        return secret.f();
    }

    public boolean isReady() {
        return secret.g();
    }

    public boolean isEncrypted() {
        return secret.h();
    }

    public boolean isSignValid() {
        return secret.k();
    }

    public boolean isExpired() {
        return secret.m();
    }

    /**
     * Calls the same Secret method as isReady.
     */
    public boolean isLoaded() {
        return secret.g();
    }

    public String signParam(String userId) {
        return secret.o(userId);
    }


    public boolean verifySignature(String sign, String base64Urls) {
        return secret.abc(sign, base64Urls);
    }

    public boolean verifyKey(String key, String timestamp) {
        return secret.p2(key, timestamp);
    }

    public boolean initSecret(Context context, long nonce, String accessKey, String secretKey) {
        return secret.q(context, nonce, accessKey, secretKey);
    }

    public String getFixedKey(String str) {
        String fixedKey = "YOUR_FIXED_KEY";
        return fixedKey;
    }

    public String sign(String timestamp, String salt) {
        return secret.r(timestamp, salt);
    }

    public String generateToken(long nonce, String accessKey, String deviceId, String timestamp) {
        // The nonce is passed on as its decimal string, so 42 becomes "42".
        return secret.wv(nonce + "", accessKey, deviceId, timestamp);
    }
}
