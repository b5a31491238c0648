package app.offerwall.sdk.core.util;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.offerwall.sdk.core.AppState;

/**
 * Adds the common parameters of the session and the signature the offerwall server checks.
 */
public class RequestSigner {

    /**
     * Returns the parameters plus app_id, user_id, token, timestamp and nonce, with "sign": the
     * HMAC-SHA256 (hex) of the sorted key=value pairs joined by "&amp;", keyed with the sign key
     * from register. Null values go as "". Before register there is no key and no sign.
     */
    public static Map<String, String> sign(Map<String, String> params) {
        AppState state = AppState.getInstance();
        TreeMap<String, String> signed = new TreeMap<>();
        if (params != null) signed.putAll(params);
        signed.put("app_id", state.appId);
        signed.put("user_id", state.userId);
        signed.put("token", state.token);
        signed.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        signed.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        StringBuilder base = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (entry.getValue() == null) entry.setValue("");
            if (base.length() > 0) base.append('&');
            base.append(entry.getKey()).append('=').append(entry.getValue());
        }
        if (state.signKey != null && !state.signKey.isEmpty()) {
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(state.signKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                StringBuilder hex = new StringBuilder();
                for (byte b : mac.doFinal(base.toString().getBytes(StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02x", b));
                }
                signed.put("sign", hex.toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return signed;
    }
}
