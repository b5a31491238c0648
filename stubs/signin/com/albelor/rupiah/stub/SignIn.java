package com.albelor.rupiah.stub;

import android.content.Context;
import android.content.SharedPreferences;

import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * Local stand-in for the app's sign-in flow, which is not part of this code. It signs a seeded
 * user in through the Parse SDK (a ParseUser session, so cloud functions know the caller) and
 * stores that account's fields in preferences "WF", where the app reads the signed-in account.
 */
public final class SignIn {

    private SignIn() {
    }

    public static ParseUser signIn(Context context, String username, String password) throws ParseException {
        ParseUser user = ParseUser.logIn(username, password);
        SharedPreferences.Editor wf = context.getSharedPreferences("WF", Context.MODE_PRIVATE).edit().clear();
        wf.putString("objectid", user.getObjectId());
        for (String key : new String[]{"name", "pic", "country", "main_quiz"}) {
            if (user.getString(key) != null) {
                wf.putString(key, user.getString(key));
            }
        }
        for (String key : new String[]{"coin", "Scratch_Card", "min_withdraw_new", "min_withdraw", "max_withdraw", "redeem"}) {
            wf.putInt(key, user.getInt(key));
        }
        wf.putBoolean("playtime", user.getBoolean("playtime"));
        wf.putBoolean("liveq", user.getBoolean("liveq"));
        wf.commit();
        return user;
    }
}
