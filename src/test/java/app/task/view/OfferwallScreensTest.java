/*
 * Exercises the offerwall screens end to end against a local server. The tests cover the entry
 * from MainActivity and the data it loads, task paging that skips installed apps, and the detail
 * screen's step buttons. They also cover the records lists by status and the package intents
 * stored in the offerwall database. Each test waits with idleUntil because answers arrive some
 * time after a tap.
 */
package app.task.view;

import static app.task.view.OwTesting.detail;
import static app.task.view.OwTesting.openOfferWall;
import static app.task.view.OwTesting.row;
import static app.task.view.OwTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import com.albelor.rupiah.MainActivity;
import com.albelor.rupiah.R;
import com.albelor.rupiah.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.intent.db.PackageIntentDao;
import app.offerwall.sdk.core.AppState;
import app.offerwall.sdk.core.db.DatabaseHelper;
import app.offerwall.sdk.core.db.entity.PackageIntentEntity;
import net.youmi.overseas.android.YoumiOffersWallSdk;
import net.youmi.overseas.android.mvp.model.TaskEntity;

/** The offerwall screens against the offerwall stand-in, and the stored intents. */
@RunWith(RobolectricTestRunner.class)
public class OfferwallScreensTest {

    @Test
    public void ymRowOpensTheOfferwallWithTheServersData() throws Exception {
        MainActivity main = TestSupport.startMain("demo", "demo1234");
        // Tap 111 starts OfferWallActivity, and follow takes the activity that tap started.
        main.click_event(111);
        OfferWallActivity wall = TestSupport.follow(main, OfferWallActivity.class);
        // The answers arrive one by one, so the wait covers the five home tasks, both texts and
        // the agreement link.
        TestSupport.idleUntil("the offerwall's data", () -> wall.tasks.getItemCount() == 5
                && text(wall, R.id.ow_config).length() > 0 && text(wall, R.id.ow_currency).length() > 0
                && wall.findViewById(R.id.ow_agreement).getVisibility() == View.VISIBLE);
        // The offerwall's third uid is the app user's objectid saved under WF.
        assertEquals(main.getSharedPreferences("WF", 0).getString("objectid", null), AppState.getInstance().thirdUid);
        assertEquals("Earn Rupiah with tasks", text(wall, R.id.ow_currency));
        assertEquals("Completed steps are reviewed within 48 hours", text(wall, R.id.ow_config));
        assertEquals(View.VISIBLE, wall.findViewById(R.id.ow_service).getVisibility());
        assertEquals("Puzzle Cafe", wall.tasks.items.get(0).getTitle());
    }

    @Test
    public void taskPagesOf20LeaveOutInstalledPackages() {
        // Tile Quest's package is installed, so the task pages must leave it out.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.tilequest";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        OfferWallActivity wall = openOfferWall("pages-" + System.nanoTime());
        // 5 home tasks, then 30 others less the installed one: 20, 9, and an empty page
        wall.findViewById(R.id.ow_more).performClick();
        // The 5 home tasks plus a first page of 20 make 25.
        TestSupport.idleUntil("page 1", () -> wall.tasks.getItemCount() == 25);
        wall.findViewById(R.id.ow_more).performClick();
        // The second page adds the remaining 9, making 34.
        TestSupport.idleUntil("page 2", () -> wall.tasks.getItemCount() == 34);
        long since = OwTesting.lastSeq();
        wall.findViewById(R.id.ow_more).performClick();
        // The third request is awaited and then given time to answer, so the empty page is shown
        // to add nothing.
        TestSupport.idleUntil("page 3 asked", () -> OwTesting.requests(since).stream().anyMatch(r -> r.get("path").equals("task/list")));
        OwTesting.settle();
        assertEquals(34, wall.tasks.getItemCount());
        // taskPage stays at 2 after the empty page.
        assertEquals(2, wall.taskPage);
        for (TaskEntity task : wall.tasks.items) assertFalse(task.getTitle().equals("Tile Quest"));
    }

    @Test
    public void taskDetailShowsStepsAndCompletingOneRefreshesIt() throws Exception {
        OfferWallActivity wall = openOfferWall("detail-" + System.nanoTime());
        // Tapping the first home task's text opens its detail.
        row(wall, R.id.ow_tasks, 0).findViewById(R.id.ow_item_text).performClick();
        TaskDetailActivity detail = TestSupport.follow(wall, TaskDetailActivity.class);
        TestSupport.idleUntil("the steps", () -> detail.steps.getItemCount() == 3);
        assertEquals("Puzzle Cafe", text(detail, R.id.ow_title));
        assertEquals("+420 · Running", text(detail, R.id.ow_info));

        // The third step is tried before the first two and refused with code 3004; the first step
        // is then accepted.
        row(detail, R.id.ow_steps, 2).findViewById(R.id.ow_item_button).performClick();
        TestSupport.idleUntil("the refusal", () -> "Error 3004".equals(ShadowToast.getTextOfLatestToast()));
        row(detail, R.id.ow_steps, 0).findViewById(R.id.ow_item_button).performClick();
        TestSupport.idleUntil("step 1 done", () -> detail.steps.items.get(0).isDone());
        // After completion the row is bound again: its button reads Done and is disabled, while
        // step 2 stays undone.
        Button done = row(detail, R.id.ow_steps, 0).findViewById(R.id.ow_item_button);
        assertEquals("Done", done.getText().toString());
        assertFalse(done.isEnabled());
        assertFalse(detail.steps.items.get(1).isDone());

        // Completing every step moves the whole order to Completed.
        OwTesting.completeAll(detail);
        TestSupport.idleUntil("the order completed", () -> text(detail, R.id.ow_info).equals("+420 · Completed"));
    }

    @Test
    public void recordsShowTheUsersOrdersByStatusInPagesOf20() {
        openOfferWall("records-" + System.nanoTime());
        // Opening an order's detail is what creates the order, here for orders 1 to 22.
        for (long task = 1; task <= 22; task++) detail(task);
        OwTesting.completeAll(detail(2));
        // 21 running orders, newest first, and 1 completed
        TaskRecordActivity records = Robolectric.buildActivity(TaskRecordActivity.class).setup().get();
        TestSupport.idleUntil("running page 1", () -> records.records.getItemCount() == 20);
        // Newest first: order 22, opened last, leads the first page.
        assertEquals("Dice Kingdom", records.records.items.get(0).getTitle());
        records.findViewById(R.id.ow_more).performClick();
        TestSupport.idleUntil("running page 2", () -> records.records.getItemCount() == 21);
        // Position 20 is the oldest running order, order 1.
        assertEquals("Candy Farm", records.records.items.get(20).getTitle());
        records.findViewById(R.id.ow_completed).performClick();
        TestSupport.idleUntil("completed", () -> records.records.getItemCount() == 1);
        // The completed list holds only order 2.
        assertEquals("Tile Quest", records.records.items.get(0).getTitle());

        OfferWallActivity wall = Robolectric.buildActivity(OfferWallActivity.class).setup().get();
        // The offerwall screen's own records list shows the first page of running orders.
        TestSupport.idleUntil("the running records", () -> wall.records.getItemCount() == 20);
    }

    @Test
    public void storedIntentIsLoadedAndUpdated() {
        // init comes first so the offerwall's context is set before the database is opened.
        YoumiOffersWallSdk.init(RuntimeEnvironment.getApplication());
        ContentValues row = new ContentValues();
        row.put("userId", "1000");
        row.put("packageName", "com.example.candyfarm");
        row.put("intent", "open");
        row.put("taskId", 1);
        // The row is written straight into the youmi_package_intent table and the database is
        // closed, so the dao reads it from storage.
        DatabaseHelper.getInstance().openWritableDatabase().insert("youmi_package_intent", null, row);
        DatabaseHelper.getInstance().closeDatabase();
        PackageIntentDao dao = new PackageIntentDao();

        // An intent is looked up by user id and package name.
        PackageIntentEntity stored = dao.loadIntent("1000", "com.example.candyfarm");
        assertEquals("open", stored.intent);
        assertEquals(1, stored.taskId);
        stored.intent = "level";
        stored.stepId = 102;
        stored.step = 2;
        // Saving an entity whose user and package match a row updates that row, and the reload
        // shows all three new values.
        dao.saveIntent(stored);
        PackageIntentEntity updated = dao.loadIntent("1000", "com.example.candyfarm");
        assertEquals("level", updated.intent);
        assertEquals(102, updated.stepId);
        assertEquals(2, updated.step);
    }

    @Test
    public void storedIntentsWithoutIdsOrRowsAreNullAndEachCallClosesItsOpen() {
        YoumiOffersWallSdk.init(RuntimeEnvironment.getApplication());
        PackageIntentDao dao = new PackageIntentDao();
        // An empty user id or a null package gives null without opening the database, as the
        // missing file shows.
        assertNull(dao.loadIntent("", "com.example.candyfarm"));
        assertNull(dao.loadIntent("1000", null));
        assertFalse("no database opened", RuntimeEnvironment.getApplication().getDatabasePath("youmi_offers_wall.db").exists());

        PackageIntentEntity unknown = new PackageIntentEntity();
        unknown.userId = "1000";
        unknown.packageName = "com.example.tilequest";
        unknown.intent = "open";
        // The test holds its own open so it can check that the dao's calls do not close an open
        // they did not make.
        SQLiteDatabase db = DatabaseHelper.getInstance().openReadableDatabase();
        // Saving a package with no row adds none, so loading it still gives null.
        dao.saveIntent(unknown);
        assertNull(dao.loadIntent("1000", "com.example.tilequest"));
        assertTrue(db.isOpen());
        // Only the test's own close shuts the database it shared with the dao.
        DatabaseHelper.getInstance().closeDatabase();
        assertFalse(db.isOpen());
    }
}
