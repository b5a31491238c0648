/*
 * Checks home for the demo account: the balance, the ticket count, the card and tile titles, the
 * survey block, and the clicks that open account history and scratch cards. The second test stores
 * playtime=false in "WF" before launch. Home must then hide the survey block and the card title,
 * and each offer tile must open a warning sheet in place of its offer sheet.
 */
package com.albelor.rupiah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.albelor.rupiah.Activity.ScratchCardActivity;
import com.albelor.rupiah.Profile.AccountHistoryActivity;
import com.albelor.rupiah.Reward.RewardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen, and the playtime gate over its surveys and offer tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsAccountCardsSurveysAndOpensItsScreens() {
        MainActivity main = TestSupport.startMain("demo", "demo1234");
        View root = main.getWindow().getDecorView();
        // textView23 shows the balance with an Rp prefix; the Reward tab shows the bare number.
        assertEquals("Rp12500", Screens.text(root, R.id.textView23));
        assertEquals("3", Screens.text(root, R.id.tickets_textview));
        RecyclerView cards = main.findViewById(R.id.recyclerView2);
        assertTrue(Screens.text(Screens.row(cards, 0), R.id.li_card_title).startsWith("Playtime"));
        assertEquals(main.getString(R.string.hf_3), Screens.text(Screens.row(cards, 1), R.id.li_card_title));
        RecyclerView tiles = main.findViewById(R.id.recyclerView3);
        assertEquals(main.getString(R.string.hf_6), Screens.text(Screens.row(tiles, 0), R.id.li_card_title));
        assertEquals(main.getString(R.string.hf_7), Screens.text(Screens.row(tiles, 1), R.id.li_card_title));
        LinearLayout surveys = main.findViewById(R.id.linearLayout);
        // With playtime on, linearLayout holds exactly one survey view.
        assertEquals(1, surveys.getChildCount());
        assertEquals(View.VISIBLE, surveys.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.li_home_cards_title).getVisibility());

        main.findViewById(R.id.constraintcoinsd3).performClick();
        TestSupport.follow(main, AccountHistoryActivity.class);
        main.findViewById(R.id.constraintLayout5).performClick();
        TestSupport.follow(main, ScratchCardActivity.class);
    }

    @Test
    public void playtimeOffHidesSurveysAndTilesWarnInsteadOfOffers() {
        TestSupport.signIn("demo", "demo1234");
        // commit writes synchronously, so the flag is stored before launchMain starts the
        // activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("WF", Context.MODE_PRIVATE).edit()
                .putBoolean("playtime", false).commit();
        MainActivity main = TestSupport.launchMain();
        assertEquals(View.GONE, main.findViewById(R.id.linearLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.li_home_cards_title).getVisibility());

        RecyclerView tiles = main.findViewById(R.id.recyclerView3);
        // Indexed like the tiles: tile 0 leads to the task sheet and tile 1 to the survey sheet
        // when playtime is on, as OfferSheetsTest shows.
        String[] offers = {"BottomSheetTaskOffers", "BottomSheetSurveyOffers"};
        for (int i = 0; i < 2; i++) {
            Screens.row(tiles, i).performClick();
            RewardFragment.BottomSheetWarning warning = Screens.sheet(main, "BottomSheetWarning");
            assertEquals(main.getString(R.string.warning_title), Screens.text(warning.getView(), R.id.textView56));
            assertNull(main.getSupportFragmentManager().findFragmentByTag(offers[i]));
            // Closes the warning and idles before the next tile, so the warning found in the next
            // pass is the one that tile opened.
            warning.getView().findViewById(R.id.close_btn).performClick();
            TestSupport.idle();
        }
    }
}
