package app.offerwall.sdk.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.youmi.overseas.android.YoumiOffersWallSdk;

/**
 * The offerwall part's one shared database; it stays open while any caller holds it open.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    private final Context context;
    private int openCount;

    private DatabaseHelper(Context context) {
        super(context, "youmi_offers_wall.db", null, 1);
        this.context = context;
    }

    // One helper for the SDK's context (a new one when the SDK is handed another context).
    public static synchronized DatabaseHelper getInstance() {
        Context context = YoumiOffersWallSdk.getInstance();
        if (instance == null || instance.context != context) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE youmi_package_intent (id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT,"
                + " packageName TEXT, intent TEXT, reportId TEXT, taskId INTEGER, adId INTEGER,"
                + " stepId INTEGER, step INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized SQLiteDatabase openReadableDatabase() {
        openCount++;
        return getReadableDatabase();
    }

    public synchronized SQLiteDatabase openWritableDatabase() {
        openCount++;
        return getWritableDatabase();
    }

    // Closes the database when the last caller that opened it closes.
    public synchronized void closeDatabase() {
        if (openCount > 0 && --openCount == 0) {
            close();
        }
    }
}
