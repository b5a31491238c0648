package app.offerwall.sdk.core;

/**
 * The offerwall session of this process: who the user is and what register returned.
 */
public class AppState {

    private static final AppState INSTANCE = new AppState();

    public String aid;
    public String gaid;
    public String thirdUid;
    public String appId;
    public String signKey;
    public String token;
    public String userId;
    public String currencyName;
    public boolean openWithBrowser;

    public static AppState getInstance() {
        return INSTANCE;
    }
}
