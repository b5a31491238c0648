package com.albelor.rupiah;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.parse.ParseTestHelper;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/** Robolectric's application for the tests: App, with Parse torn down after each test. */
public class TestApp extends App implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        // Parse watches connectivity only with this permission, and destroy() expects it.
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        ParseTestHelper.destroy();
    }
}
