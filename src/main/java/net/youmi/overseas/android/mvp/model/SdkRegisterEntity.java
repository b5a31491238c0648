package net.youmi.overseas.android.mvp.model;

/**
 * What register issues: app id, sign key (Base64, as sent), token and user id.
 */
public class SdkRegisterEntity {

    private String appId;
    private String signKey;
    private String token;
    private long userId;

    public String getAppId() {
        return appId;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getToken() {
        return token;
    }

    public long getUserId() {
        return userId;
    }
}
