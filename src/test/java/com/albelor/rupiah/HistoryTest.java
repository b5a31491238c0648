/*
 * Opens the account history from the home balance and the reward history from the Reward tab,
 * waits for each list to replace its shimmer, and checks the rows the server returns. The expected
 * arrays fix both content and order, read from views bound at each position. Other tests cover an
 * account with no data, where every screen shows no_layout, and a session ended on the server. In
 * that case each history screen must toast an error, close and leave a Bug report, which the test
 * polls for after signing in again.
 */
package com.albelor.rupiah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.albelor.rupiah.Activity.ScratchCardActivity;
import com.albelor.rupiah.Profile.AccountHistoryActivity;
import com.albelor.rupiah.Reward.RewardHistoryActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Account and reward history against the backend stand-in, and their empty and error paths. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** Home's balance opens the account history. */
    private static AccountHistoryActivity accountHistory(MainActivity main) {
        // constraintcoinsd3 is the balance view on home.
        main.findViewById(R.id.constraintcoinsd3).performClick();
        return TestSupport.follow(main, AccountHistoryActivity.class);
    }

    /** The Reward tab's history box opens the reward history. */
    private static RewardHistoryActivity rewardHistory(MainActivity main) {
        Screens.tab(main, R.id.nav_reward);
        main.findViewById(R.id.constraintLayout8).performClick();
        return TestSupport.follow(main, RewardHistoryActivity.class);
    }

    /** Waits until the list or the empty layout replaces the shimmer. */
    private static RecyclerView loaded(Activity activity) {
        // Waiting ends when the shimmer is GONE, whether the list or the empty layout replaced it,
        // so callers check which one is shown.
        TestSupport.idleUntil("history", () -> activity.findViewById(R.id.shimmerLayout).getVisibility() == View.GONE);
        return activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void accountHistoryShowsRowsNewestFirstWithDayLabelsAndColours() {
        AccountHistoryActivity activity = accountHistory(TestSupport.startMain("demo", "demo1234"));
        RecyclerView list = loaded(activity);
        // Each row is day label, title and amount. A null day marks a row whose date label must be
        // INVISIBLE; here each such row follows one of the same day, as at indexes 4 and 6.
        String[][] rows = {{"21st Apr", "Task offer", "2300"}, {"14th Apr", "Scratch card", "500"}, {"3rd Apr", "Redeem Dana", "-5000"},
                {"2nd Apr", "Survey", "1500"}, {null, "Invite bonus", "1000"}, {"1st Apr", "Scratch card", "200"}, {null, "Task offer", "12000"}};
        assertEquals(rows.length, list.getAdapter().getItemCount());
        int green = activity.getColor(R.color.green), red = activity.getColor(R.color.red);
        for (int i = 0; i < rows.length; i++) {
            View row = Screens.bound(list, i);
            String day = rows[i][0];
            assertEquals(day == null ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.li_history_date).getVisibility());
            if (day != null) {
                assertEquals(day, Screens.text(row, R.id.li_history_date));
            }
            assertEquals(rows[i][1], Screens.text(row, R.id.li_history_title));
            assertEquals(rows[i][2], Screens.text(row, R.id.li_history_value));
            // Amounts starting with a minus must be red and all others green; only the third row
            // is negative.
            assertEquals(rows[i][2].startsWith("-") ? red : green, Screens.color(row, R.id.li_history_value));
        }
    }

    @Test
    public void rewardHistoryShowsGiftsWithStatusAndCopiesCodeAndPin() {
        RewardHistoryActivity activity = rewardHistory(TestSupport.startMain("demo", "demo1234"));
        RecyclerView list = loaded(activity);
        // Each row is date, title, status string id, status colour id and info text; each of the
        // four rows has its own status and colour.
        Object[][] rows = {
                {"3rd Apr", "Dana Rp5000", R.string.rh5, R.color.yellow, activity.getString(R.string.rh6)},
                {"22nd Mar", "Gopay Rp10000", R.string.rha1, R.color.green, activity.getString(R.string.rha2)},
                {"11th Mar", "OVO Rp5000", R.string.rh3, R.color.red, "The account number is not registered"},
                {"1st Mar", "Shopee Rp5000", R.string.rh4, R.color.blue, "Coins returned to your balance"}};
        assertEquals(rows.length, list.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            View row = Screens.bound(list, i);
            assertEquals(rows[i][0], Screens.text(row, R.id.li_history_date));
            assertEquals(rows[i][1], Screens.text(row, R.id.li_history_title));
            assertEquals(activity.getString((int) rows[i][2]), Screens.text(row, R.id.li_history_status));
            assertEquals(activity.getColor((int) rows[i][3]), Screens.color(row, R.id.li_history_status));
            assertEquals(rows[i][4], Screens.text(row, R.id.li_history_info));
            // Only index 1 shows the details block that holds the code and pin copied below.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.li_history_details).getVisibility());
        }

        View paid = Screens.row(list, 1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each copy replaces the primary clip, so the code is checked before the pin is copied.
        paid.findViewById(R.id.li_history_details_redeem_layout).performClick();
        assertEquals("GP-7731-0042", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        paid.findViewById(R.id.li_history_details_pin_layout).performClick();
        assertEquals("4410", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void emptyAccountShowsEmptyLayouts() {
        MainActivity main = TestSupport.startMain("empty", "empty1234");
        // constraintLayout5 opens the scratch cards; for this account the grid hides and no_layout
        // shows.
        main.findViewById(R.id.constraintLayout5).performClick();
        ScratchCardActivity cards = TestSupport.follow(main, ScratchCardActivity.class);
        TestSupport.idleUntil("empty grid", () -> cards.findViewById(R.id.no_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cards.findViewById(R.id.recyclerView).getVisibility());

        // Both histories open from the same MainActivity in turn; each must hide its list and show
        // no_layout once loading ends.
        for (Activity history : new Activity[]{accountHistory(main), rewardHistory(main)}) {
            assertEquals(View.GONE, loaded(history).getVisibility());
            assertEquals(View.VISIBLE, history.findViewById(R.id.no_layout).getVisibility());
        }
    }

    @Test
    public void historyScreensReportErrorAndCloseWhenTheQueryIsRefused() throws Exception {
        MainActivity main = TestSupport.startMain("demo", "demo1234");
        // Read before logout, since getCurrentUser is null afterwards and the Bug reports are
        // matched on this id.
        String id = ParseUser.getCurrentUser().getObjectId();
        // The session ends on the server while "WF" still holds the account: signed-out clients may not query.
        ParseUser.logOut();

        for (int screen = 0; screen < 2; screen++) {
            // Reset per screen so the latest toast belongs to the screen just opened.
            ShadowToast.reset();
            Activity history = screen == 0 ? accountHistory(main) : rewardHistory(main);
            TestSupport.idleUntil("screen closed", history::isFinishing);
            assertEquals(history.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        }
        TestSupport.signIn("demo", "demo1234");
        List<String> places = new ArrayList<>();
        // Polls until exactly two reports exist for the id; the list is cleared on each pass so a
        // retry does not count rows twice, and a failing query stops the wait with an
        // AssertionError.
        TestSupport.idleUntil("bug reports", () -> {
            places.clear();
            try {
                for (ParseObject bug : ParseQuery.getQuery("Bug").whereEqualTo("User", id).find()) {
                    places.add(bug.getString("Place"));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return places.size() == 2;
        });
        // One report per history screen is expected, told apart by their Place values.
        assertTrue(places.contains("acc_hist") && places.contains("pasttournament1"));
    }
}
