/*
 * Signs in accounts whose balances and server replies differ, opens the Reward tab and taps the
 * first wallet row, which opens one of several sheets. A balance below the minimum opens the
 * insufficient sheet naming that minimum. Otherwise the number sheet opens, and Save shows a
 * progress dialog until the redeem reply brings a success sheet or a refusal. Tests and app share
 * the "WF" preferences: the redeem count, the stored wallet number and the coin balance. The last
 * test recreates MainActivity with sheets open and with a redeem in flight.
 */
package com.albelor.rupiah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.albelor.rupiah.Reward.RewardHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Redeeming from the Reward tab against the backend stand-in (cloud function redeem_v2). */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    /**
     * These are the preferences the app reads; tests write with commit so values are stored before
     * the next launch or tap.
     */
    private static SharedPreferences wf() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("WF", Context.MODE_PRIVATE);
    }

    private static MainActivity rewardTab() {
        MainActivity main = TestSupport.launchMain();
        Screens.tab(main, R.id.nav_reward);
        return main;
    }

    /** Taps the Dana wallet row and returns the view of the sheet it opened. */
    private static View tapDana(MainActivity main, String sheet) {
        RecyclerView wallets = main.findViewById(R.id.recyclerView);
        // The click goes to li_redeem_layout inside row 0, not to the row itself.
        Screens.row(wallets, 0).findViewById(R.id.li_redeem_layout).performClick();
        return Screens.sheet(main, sheet).getView();
    }

    /** Enters the number in the number sheet, taps Save and waits for the reply. */
    private static void redeem(View sheet, String number) {
        ((EditText) sheet.findViewById(R.id.username_edittext)).setText(number);
        sheet.findViewById(R.id.next_btn).performClick();
        // Taken right after the click, so the wait ends when this progress dialog hides.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil("reply", () -> !progress.isShowing());
    }

    private static String message(MainActivity main, String tag) {
        Fragment sheet = Screens.sheet(main, tag);
        // Warning sheets show their message in textView56, and all others in textView57.
        return Screens.text(sheet.getView(), tag.equals("BottomSheetWarning") ? R.id.textView56 : R.id.textView57);
    }

    @Test
    public void redeemCapsAtMaxWithdrawRecordsAPendingGiftAndCountsTheRedeem() {
        TestSupport.signIn("redeemer", "redeemer1234");
        MainActivity main = rewardTab();
        // 15000 coins against a cap of 10000: textView117 shows the cap notice and the sheet
        // offers 10000.
        assertEquals("15000", Screens.text(main.findViewById(R.id.container), R.id.textView24));
        View sheet = tapDana(main, "BottomSheetUsername");
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.textView117).getVisibility());
        assertEquals(main.getString(R.string.rf17) + 10000, Screens.text(sheet, R.id.textView43));
        EditText number = sheet.findViewById(R.id.username_edittext);
        // Seven and fourteen digit numbers keep Save disabled; the twelve digit number below is
        // accepted.
        number.setText("0812345");
        assertFalse(sheet.findViewById(R.id.next_btn).isEnabled());
        number.setText("08123456789012");
        assertFalse(sheet.findViewById(R.id.next_btn).isEnabled());

        redeem(sheet, "081234567890");
        View done = Screens.sheet(main, "BottomSheetRedeemSuccess").getView();
        assertEquals("Rp10000" + main.getString(R.string.rf24) + "Dana" + main.getString(R.string.rf25), Screens.text(done, R.id.textView57));
        // Success raises the redeem count to 1 and stores the number under the wallet's key.
        assertEquals(1, wf().getInt("redeem", 0));
        assertEquals("081234567890", wf().getString("Dana_number", ""));

        done.findViewById(R.id.close_btn).performClick();
        // Closing the success sheet opens the reward history, whose newest row is the pending gift
        // of 10000.
        RewardHistoryActivity history = TestSupport.follow(main, RewardHistoryActivity.class);
        TestSupport.idleUntil("history", () -> history.findViewById(R.id.shimmerLayout).getVisibility() == View.GONE);
        View gift = Screens.bound(history.findViewById(R.id.recyclerView), 0);
        assertEquals("Dana Rp10000", Screens.text(gift, R.id.li_history_title));
        assertEquals(main.getString(R.string.rh5), Screens.text(gift, R.id.li_history_status));

        history.finish();
        TestSupport.returnToMain();
        // Back on the tab, the balance is 15000 - 10000 = 5000.
        assertEquals("5000", Screens.text(main.findViewById(R.id.container), R.id.textView24));
    }

    @Test
    public void minimumIsMinWithdrawNewUntilTheFirstRedeem() {
        TestSupport.signIn("poor", "poor1234");
        MainActivity main = rewardTab();
        View sheet = tapDana(main, "BottomSheetInsufficient");
        // Before any redeem the minimum is 5000; with "redeem" at 1, this account's minimum
        // becomes 20000.
        assertEquals(main.getString(R.string.rf27) + 5000, Screens.text(sheet, R.id.textView57));
        sheet.findViewById(R.id.close_btn).performClick();

        wf().edit().putInt("redeem", 1).commit();
        sheet = tapDana(main, "BottomSheetInsufficient");
        assertEquals(main.getString(R.string.rf27) + 20000, Screens.text(sheet, R.id.textView57));
    }

    @Test
    public void eachRefusalOfTheServerShowsItsSheet() {
        TestSupport.signIn("blocked", "blocked1234");
        MainActivity main = rewardTab();
        redeem(tapDana(main, "BottomSheetUsername"), "081234567890");
        // The blocked account is refused with rf18, and a number containing letters with rf22.
        assertEquals(main.getString(R.string.rf18), message(main, "BottomSheetWarning"));

        TestSupport.signIn("demo", "demo1234");
        main = rewardTab();
        redeem(tapDana(main, "BottomSheetUsername"), "0812abc4567");
        assertEquals(main.getString(R.string.rf22), message(main, "BottomSheetWarning"));

        // Under max_withdraw the whole balance is offered, without the cap notice.
        TestSupport.signIn("limited", "limited1234");
        main = rewardTab();
        View sheet = tapDana(main, "BottomSheetUsername");
        assertEquals(View.GONE, sheet.findViewById(R.id.textView117).getVisibility());
        // 8000 is under the cap, so all of it is offered, yet the server refuses with rf20.
        assertEquals(main.getString(R.string.rf17) + 8000, Screens.text(sheet, R.id.textView43));
        redeem(sheet, "081234567890");
        assertEquals(main.getString(R.string.rf20), message(main, "BottomSheetWarning"));

        // A balance stored on this device that the server no longer holds.
        TestSupport.signIn("poor", "poor1234");
        // A stored 6000 passes the 5000 check on the device, so the number sheet opens; the
        // server's refusal then shows the insufficient sheet and no success sheet.
        wf().edit().putInt("coin", 6000).commit();
        main = rewardTab();
        redeem(tapDana(main, "BottomSheetUsername"), "081234567890");
        assertEquals(main.getString(R.string.rf27) + 5000, message(main, "BottomSheetInsufficient"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("BottomSheetRedeemSuccess"));
    }

    @Test
    public void sheetsAndARunningRedeemOutliveARecreatedActivity() {
        TestSupport.signIn("rotator", "rotator1234");
        // With "redeem" at 1, this account's minimum is 10000, and the insufficient sheet keeps
        // its message after recreation.
        wf().edit().putInt("redeem", 1).commit();
        MainActivity main = rewardTab();
        tapDana(main, "BottomSheetInsufficient");
        main = TestSupport.recreateMain();
        assertEquals(main.getString(R.string.rf27) + 10000, message(main, "BottomSheetInsufficient"));
        Screens.sheet(main, "BottomSheetInsufficient").getView().findViewById(R.id.close_btn).performClick();

        // Back at 0, the balance passes the check, so the number sheet opens instead.
        wf().edit().putInt("redeem", 0).commit();
        tapDana(main, "BottomSheetUsername");
        main = TestSupport.recreateMain();
        View sheet = Screens.sheet(main, "BottomSheetUsername").getView();
        assertEquals(main.getString(R.string.rf9) + "Dana" + main.getString(R.string.rf10), Screens.text(sheet, R.id.textView44));

        // The reply reaches a sheet whose activity is recreated meanwhile; the new balance is stored.
        int coins = wf().getInt("coin", 0);
        ((EditText) sheet.findViewById(R.id.username_edittext)).setText("081234567890");
        // Save is tapped and the activity recreated at once, so the reply arrives after
        // recreation. The wait ends when the stored balance changes, and it must end at 0.
        sheet.findViewById(R.id.next_btn).performClick();
        TestSupport.recreateMain();
        TestSupport.idleUntil("the redeem's reply", () -> wf().getInt("coin", 0) != coins);
        assertEquals(0, wf().getInt("coin", 0));
    }
}
