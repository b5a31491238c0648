package app.offerwall.sdk.core.mvp;

import io.reactivex.disposables.Disposable;

/**
 * Holds the attached view and cancels a request that a repeated call replaces.
 */
public abstract class BasePresenter<V extends BaseView> {

    protected V view;

    // the presenter method that called cancelPending last
    private String lastCaller;

    public void attach(V view) {
        this.view = view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Cancels the request that an earlier call of the calling method left running (a new page, a
     * retry or a second tap replaces it); requests started by other methods go on. Each presenter
     * method that calls this stores its request in the presenter's public field "disposable" right
     * after, so when the caller (read from the stack) is the method that called last, that field
     * still holds its earlier request. A call from another method cancels nothing, so every request
     * of MainPresenterImpl's register chain reaches the server. (MainPresenterImpl's other methods
     * store theirs there too, but only inside that chain; after it, the next call is register's.)
     */
    protected void cancelPending() {
        String caller = new Throwable().getStackTrace()[1].getMethodName();
        if (caller.equals(lastCaller)) {
            try {
                Disposable pending = (Disposable) getClass().getField("disposable").get(this);
                if (pending != null) pending.dispose();
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        lastCaller = caller;
    }
}
