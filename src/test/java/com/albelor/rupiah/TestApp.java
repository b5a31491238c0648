package com.albelor.rupiah;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.albelor.rupiah.Activity.AppRepository;
import com.parse.ParseTestHelper;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Robolectric's application for the tests: App, with Parse torn down after each test. */
public class TestApp extends App implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        // Parse watches connectivity only with this permission, and destroy() expects it.
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
        // A device creates the manifest's providers at start; Robolectric creates them on request.
        Robolectric.setupContentProvider(PicassoProvider.class);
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
        // Each test is a new start of the app: no scratch-card list is left from an earlier test.
        try {
            Field instance = AppRepository.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
