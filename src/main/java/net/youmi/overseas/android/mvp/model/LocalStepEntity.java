package net.youmi.overseas.android.mvp.model;

/**
 * The app's local step config: currency name, how links open, service and agreement addresses.
 */
public class LocalStepEntity {

    private String currencyName;
    private int openWithBrowser;
    private String customerServiceUrl;
    private String userAgreementUrl;

    public String getCurrencyName() {
        return currencyName;
    }

    public int getOpenWithBrowser() {
        return openWithBrowser;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }
}
