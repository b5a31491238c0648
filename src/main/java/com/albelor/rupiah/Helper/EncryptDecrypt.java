package com.albelor.rupiah.Helper;

import android.util.Base64;

import com.albelor.rupiah.App;
import com.albelor.rupiah.R;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the transaction tokens that claims send as "txid".
 */
public class EncryptDecrypt {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A new token on every call: a random id and the time, encrypted with AES/CBC under the key
     * from the "txid_key" setting and a fresh random IV, returned as Base64 of IV + ciphertext.
     */
    public static String getEncryptedData() {
        try {
            byte[] key = App.getInstance().getString(R.string.txid_key).getBytes(StandardCharsets.UTF_8);
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            String plain = UUID.randomUUID() + ":" + System.currentTimeMillis();
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("txid not made", e);
        }
    }
}
