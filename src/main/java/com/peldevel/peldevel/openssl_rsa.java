/*
 * Used by LoginActivity to encrypt the user name and the password before they are posted; the key
 * is parsed from its Base64 X.509 form on every call.
 */
package com.peldevel.peldevel;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密（PKCS#1 v1.5），结果为Base64文本。私钥只在服务器端。
 */
public class openssl_rsa {
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlTB7GBbQ5JZAybJ4ukFGJzX56lAAnMdRHDhTxqKcxDTrs2ZLdL01SkZO+3L81SYSEFP2Kws9MOvCJG/dZnER8gqqDG5fai9AY+P8bovi0hjTmd7lfy1wxl8Jf31p7w1rCiyxZWiu7BTq7wWX5JedoPTzWB8p2ZbWMreSvreI2x5849PHY9Iw95FI/yKV4stxi1+RFRCJzG3ERknM7jjiGnuJHzR+VGkuZTk93gOpae8kojwnnLqmcInjx7pXII3D/rMwdoQA7YM7o0zd3bSXK9Ojz3cfw1dtyw/QQKEqspYDUZuzUTmGbipPaM4kDN45uP3HDmCDfz5wseVb1lcPBwIDAQAB";

    public static String encryptByPublic(String content) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The padding is random, so the same input gives a different result on each call;
            // NO_WRAP keeps the output on one line, and callers still URL-encode it because Base64
            // can contain +, / and =.
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including input longer than the key allows, returns "" instead of
            // throwing.
            e.printStackTrace();
            return "";
        }
    }
}
