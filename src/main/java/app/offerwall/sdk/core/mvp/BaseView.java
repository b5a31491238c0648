package app.offerwall.sdk.core.mvp;

/**
 * What every offerwall view shows when a request fails in transport.
 */
public interface BaseView {

    void showNetErrDialog();
}
