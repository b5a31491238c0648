/*
 * Drives the scratch-card screen the way a user does and checks the result. Each test signs in a
 * seeded user, opens the grid from Home or directly, and waits until the grid shows that user's
 * expected number of cards. It then taps a card, scratches its claim sheet and presses Claim.
 * Results are read from the card covers, the sheets shown, Home's counters and the "WF"
 * preferences. The claim tests change state on the server for the "claimer" account, which both of
 * them share. So the claim-success test counts its cards instead of assuming both are untaken.
 */
package com.albelor.rupiah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.albelor.rupiah.Activity.ClaimBottomSheet;
import com.albelor.rupiah.Activity.ScratchCardActivity;
import com.parse.ParseCloud;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** The scratch-card grid and claims, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScratchCardsTest {

    /** Opens the grid from Home's scratch-card box and waits for the user's cards. */
    private static RecyclerView grid(ScratchCardActivity[] out, String user, int cards) {
        // Seeded users sign in with their name plus "1234", for example demo and demo1234.
        MainActivity main = TestSupport.startMain(user, user + "1234");
        main.findViewById(R.id.constraintLayout5).performClick();
        // Robolectric records the started intent but does not launch it, so follow builds the
        // activity from that intent.
        ScratchCardActivity activity = TestSupport.follow(main, ScratchCardActivity.class);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // The shimmer is checked together with the count, and both must hold within idleUntil's 30
        // s limit.
        TestSupport.idleUntil("cards of " + user, () -> activity.findViewById(R.id.shimmerLayout).getVisibility() == View.GONE
                && grid.getAdapter().getItemCount() == cards);
        // The activity goes back through the one-element array, because the return value is the
        // grid.
        out[0] = activity;
        return grid;
    }

    /**
     * A visible coverup marks a card as untaken. In the first test the covered rows are the
     * untaken ones and the uncovered row is the one already claimed.
     */
    private static boolean covered(RecyclerView grid, int position) {
        return Screens.row(grid, position).findViewById(R.id.coverup).getVisibility() == View.VISIBLE;
    }

    /** Taps the card at position and waits for its claim sheet. */
    private static ClaimBottomSheet open(ScratchCardActivity activity, RecyclerView grid, int position) {
        // Screens.row waits until the position has a laid-out row before the tap.
        Screens.row(grid, position).findViewById(R.id.card).performClick();
        return Screens.sheet(activity, ClaimBottomSheet.TAG);
    }

    @Test
    public void gridShowsUntakenCardsFirstAndTakenCardOpensDisabled() {
        ScratchCardActivity[] activity = new ScratchCardActivity[1];
        // The demo user has four cards, one of them already taken.
        RecyclerView grid = grid(activity, "demo", 4);
        // Positions 0 to 2 must be covered, which shows that untaken cards are listed ahead of the
        // taken one.
        for (int i = 0; i < 3; i++) {
            assertTrue(covered(grid, i));
        }
        assertFalse(covered(grid, 3));
        assertEquals("500 Rupiah", Screens.text(Screens.row(grid, 3), R.id.title));

        ClaimBottomSheet sheet = open(activity[0], grid, 3);
        assertEquals("500 Rupiah", sheet.binding.title.getText().toString());
        // A taken card's sheet opens with Claim disabled, labelled with the alreadyclained string.
        assertFalse(sheet.binding.button.isEnabled());
        assertEquals(activity[0].getString(R.string.alreadyclained), sheet.binding.button.getText().toString());
    }

    @Test
    public void scratchedCardClaimsItsCoinsAndTurnsTaken() {
        ScratchCardActivity[] activity = new ScratchCardActivity[1];
        // The claimer user has a 500 and a 300 card, in no fixed order, so the 500 card is found
        // by its title.
        RecyclerView grid = grid(activity, "claimer", 2);
        int card = "500 Rupiah".equals(Screens.text(Screens.row(grid, 0), R.id.title)) ? 0 : 1;
        ClaimBottomSheet sheet = open(activity[0], grid, card);
        Button claim = sheet.binding.button;
        // Claim is off until the card is scratched.
        assertFalse(claim.isEnabled());
        // What sign-in stored; the refused-claim test may have taken the other card first.
        SharedPreferences wf = RuntimeEnvironment.getApplication().getSharedPreferences("WF", Context.MODE_PRIVATE);
        int coins = wf.getInt("coin", 0);
        int cards = wf.getInt("Scratch_Card", 0);
        // The stored Scratch_Card count must equal the number of covered cards. That is 2, or 1 if
        // the refused-claim test already claimed the 300 card.
        assertEquals((covered(grid, 0) ? 1 : 0) + (covered(grid, 1) ? 1 : 0), cards);

        // Strokes along all twelve rows scratch the whole card.
        Screens.scratch(sheet.binding.scratchCard, 0, 12);
        assertTrue(claim.isEnabled());
        claim.performClick();

        ClaimBottomSheet.BottomSheetEarnedCoins earned = Screens.sheet(activity[0], "BottomSheetEarnedCoins");
        assertEquals("500", Screens.text(earned.getView(), R.id.textView56));
        // The cover drops only after the claim's reply arrives, so the test waits for it.
        TestSupport.idleUntil("card taken", () -> !covered(grid, card));

        earned.dismiss();
        activity[0].finish();
        View home = TestSupport.returnToMain().findViewById(R.id.container);
        // Home resumes with coins plus 500. For example, 1000 stored coins show as "Rp1500", and
        // one fewer ticket is shown.
        assertEquals("Rp" + (coins + 500), Screens.text(home, R.id.textView23));
        assertEquals("" + (cards - 1), Screens.text(home, R.id.tickets_textview));
        // A later sign-in stores what the server now holds.
        TestSupport.signIn("claimer", "claimer1234");
        assertEquals(cards - 1, wf.getInt("Scratch_Card", 0));
    }

    @Test
    public void refusedClaimShowsNoCoinsAndKeepsCardUntaken() throws Exception {
        ScratchCardActivity[] activity = new ScratchCardActivity[1];
        RecyclerView grid = grid(activity, "claimer", 2);
        // Here the 300 card is chosen, the one the call below claims first.
        int card = "300 Rupiah".equals(Screens.text(Screens.row(grid, 0), R.id.title)) ? 0 : 1;
        ClaimBottomSheet sheet = open(activity[0], grid, card);
        Screens.scratch(sheet.binding.scratchCard, 0, 12);

        // Meanwhile the card is claimed from another device.
        Map<String, Object> params = new HashMap<>();
        params.put("txid", "other-device");
        // The query finds the current user's Scratch_Card row worth 300 coins. Claiming it under a
        // different txid leaves it taken before the app's own claim is sent.
        params.put("sid", ParseQuery.getQuery("Scratch_Card").whereEqualTo("User", ParseUser.getCurrentUser().getObjectId())
                .whereEqualTo("Coin", 300).getFirst().getObjectId());
        ParseCloud.callFunction("scratch_claim", params);

        sheet.binding.button.performClick();
        // The latest dialog is the progress dialog that the click opened. Its closing marks the
        // arrival of the reply.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil("reply", () -> !progress.isShowing());
        // A refused claim shows no coins sheet, keeps the claim sheet open and leaves the card
        // covered.
        assertNull(activity[0].getSupportFragmentManager().findFragmentByTag("BottomSheetEarnedCoins"));
        assertTrue(sheet.isAdded());
        assertTrue(covered(grid, card));
    }

    @Test
    public void claimRunningWhileTheGridIsRecreatedKeepsItsCoins() {
        TestSupport.signIn("rotator", "rotator1234");
        // The activity is built directly so that the controller can recreate it later.
        ActivityController<ScratchCardActivity> controller = Robolectric.buildActivity(ScratchCardActivity.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.recyclerView);
        TestSupport.idleUntil("the card", () -> grid.getAdapter().getItemCount() == 1);
        ClaimBottomSheet sheet = open(controller.get(), grid, 0);
        Screens.scratch(sheet.binding.scratchCard, 0, 12);
        SharedPreferences wf = RuntimeEnvironment.getApplication().getSharedPreferences("WF", Context.MODE_PRIVATE);
        // This is the coin count stored before the claim, the baseline for the +200 check.
        int coins = wf.getInt("coin", 0);

        sheet.binding.button.performClick();
        // Recreating right after the click lets the reply arrive after the first activity instance
        // is gone.
        controller.recreate();
        // The reply must still credit the 200 coins in "WF", for example 0 to 200.
        TestSupport.idleUntil("the claim's reply", () -> wf.getInt("coin", 0) == coins + 200);
        // The new activity instance shows no coins sheet.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("BottomSheetEarnedCoins"));
    }
}
