package com.albelor.rupiah.Helper;

import android.util.Log;

import com.parse.ParseObject;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

    /**
     * Reports an error to the backend as a row of the "Bug" class (User, Place, Message). The
     * save runs in the background and its outcome is ignored; nothing here ever throws.
     */
    public static void bug(String user, String place, String message) {
        try {
            ParseObject bug = new ParseObject("Bug");
            bug.put("User", "" + user);
            bug.put("Place", "" + place);
            bug.put("Message", "" + message);
            bug.saveInBackground();
        } catch (Exception e) {
            Log.e("Utils", "bug report not sent", e);
        }
    }
}
