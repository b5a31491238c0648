package com.parse;

/** Reaches Parse.destroy(), which is package-private, so each test starts a new Parse. */
public final class ParseTestHelper {
    public static void destroy() {
        Parse.destroy();
    }
}
