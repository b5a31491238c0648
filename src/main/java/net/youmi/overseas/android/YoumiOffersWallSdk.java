package net.youmi.overseas.android;

import android.content.Context;

/**
 * Holds the context the offerwall part works in; the offerwall screen hands it the app's context.
 */
public class YoumiOffersWallSdk {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getInstance() {
        return context;
    }
}
