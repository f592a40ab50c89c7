package com.cyrira.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * Encrypts the level statistics that GameHelper sends: AES under the stats server's key (the
 * setting fruitblock.stats.key, 16 characters), then Base64 for the URL.
 */
public class Crypto {

    private final SecretKeySpec key =
            new SecretKeySpec(System.getProperty("fruitblock.stats.key", "YOUR_STATS_KEY16").getBytes(), "AES");

    public String encryptAsBase64(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }
}
