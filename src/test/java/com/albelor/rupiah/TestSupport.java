package com.albelor.rupiah;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.albelor.rupiah.stub.SignIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Shared by the tests: sign-in through the stand-in, and bounded waits on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Signs a seeded user in (stubs/parse/seed.js) and stores the account in "WF". */
    public static void signIn(String username, String password) {
        try {
            SignIn.signIn(RuntimeEnvironment.getApplication(), username, password);
        } catch (Exception e) {
            throw new AssertionError("sign-in of " + username + " failed (is stubs/backend.sh started?)", e);
        }
    }

    private static ActivityController<MainActivity> main;

    /** Signs the user in and starts MainActivity as the launcher does. */
    public static MainActivity startMain(String username, String password) {
        signIn(username, password);
        return launchMain();
    }

    /** Starts MainActivity as the launcher does, for the account already stored in "WF". */
    public static MainActivity launchMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    /** Brings the last launched MainActivity back to the front, as when the screen it opened ends. */
    public static MainActivity returnToMain() {
        main.pause().stop().restart().start().resume();
        idle();
        return main.get();
    }

    /** Recreates the last launched MainActivity, as a rotation does. */
    public static MainActivity recreateMain() {
        main.recreate();
        idle();
        return main.get();
    }

    /** Opens the activity that the last tap on from started, checking that it is of type. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds; fails after 30 s. */
    public static void idleUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
