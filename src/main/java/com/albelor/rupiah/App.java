/*
 * Keeps the running Application in a static field and initialises Parse once, with the application
 * id, client key and server URL read from string resources.
 */
package com.albelor.rupiah;

import android.app.Application;

import com.parse.Parse;

/**
 * The application: initialises Parse once for the process, from the settings in
 * res/values/settings.xml.
 */
public class App extends Application {

    private static App instance;

    /**
     * Returns null until onCreate has run.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before Parse starts, so code that Parse calls can already reach the instance.
        instance = this;
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
