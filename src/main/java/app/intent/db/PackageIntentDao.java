/*
 * Reads and updates per-user, per-package intent records in a local SQLite table keyed by user id
 * and package name. Each method opens the database through the shared DatabaseHelper singleton and
 * releases it with closeDatabase in a finally block, so every open is paired with one close even
 * when the query throws. Errors are logged and never thrown to the caller.
 */
package app.intent.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.offerwall.sdk.core.db.DatabaseHelper;
import app.offerwall.sdk.core.db.entity.PackageIntentEntity;

public class PackageIntentDao {
    public static final String TAG = "PackageIntentDao";

    // Returns the stored intent for the user and package, or null if none is stored
    public PackageIntentEntity loadIntent(String userId, String packageName) {
        // A null or empty user id or package name returns null without opening the database at
        // all.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(packageName)) {
            SQLiteDatabase db = DatabaseHelper.getInstance().openReadableDatabase();
            Cursor cursor = null;
            PackageIntentEntity intent = null;
            try {
                cursor = db.query("youmi_package_intent", null, "userId=? and packageName=?", new String[]{userId, packageName}, null, null, null);
                // Only the first matching row is read, so if several rows share the user and
                // package the rest are ignored; no matching row leaves intent null.
                if (cursor.moveToFirst()) {
                    intent = new PackageIntentEntity();
                    intent.userId = userId;
                    intent.packageName = packageName;
                    intent.intent = cursor.getString(cursor.getColumnIndex("intent"));
                    intent.reportId = cursor.getString(cursor.getColumnIndex("reportId"));
                    intent.taskId = cursor.getLong(cursor.getColumnIndex("taskId"));
                    intent.adId = cursor.getLong(cursor.getColumnIndex("adId"));
                    intent.stepId = cursor.getLong(cursor.getColumnIndex("stepId"));
                    intent.step = cursor.getInt(cursor.getColumnIndex("step"));
                }
            } catch (Exception e) {
                // On an exception the error is logged and whatever intent holds at that moment is
                // returned instead of the exception being thrown.
                Log.e("youmiOffersWall", TAG, e);
            } finally {
                // The cursor is closed before the database is released, so the read is finished
                // before closeDatabase runs.
                if (cursor != null) cursor.close();
                DatabaseHelper.getInstance().closeDatabase();
            }
            return intent;
        }
        return null;
    }

    // Updates the stored row for the entity's user and package
    public void saveIntent(PackageIntentEntity intent) {
        SQLiteDatabase db = DatabaseHelper.getInstance().openWritableDatabase();
        try {
            ContentValues intentUpd = new ContentValues();
            intentUpd.put("intent", intent.intent);
            intentUpd.put("reportId", intent.reportId);
            intentUpd.put("taskId", intent.taskId);
            intentUpd.put("adId", intent.adId);
            intentUpd.put("stepId", intent.stepId);
            intentUpd.put("step", intent.step);
            // Only the six value columns are written and the two key columns stay as they are; if
            // no row matches the user and package, the update changes nothing and no row is
            // created.
            db.update("youmi_package_intent", intentUpd, "userId=? and packageName=?", new String[]{intent.userId, intent.packageName});
        } catch (Exception e) {
            Log.e("youmiOffersWall", TAG, e);
        } finally {
            DatabaseHelper.getInstance().closeDatabase();
        }
    }
}
