/*
 * Opens the task and survey offer sheets from the home tiles and checks how many providers each
 * lists and what a row click starts. open clicks a tile, finds the sheet by its tag and asserts
 * the list size before returning the list.
 */
package com.albelor.rupiah;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.task.view.OfferWallActivity;

/** The Task offers and Survey offers sheets, whose rows go to click_event. */
@RunWith(RobolectricTestRunner.class)
public class OfferSheetsTest {

    private static RecyclerView open(MainActivity main, int tile, String tag, int rows) {
        Screens.row((RecyclerView) main.findViewById(R.id.recyclerView3), tile).performClick();
        Fragment sheet = Screens.sheet(main, tag);
        RecyclerView list = sheet.getView().findViewById(R.id.recyclerView);
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    @Test
    public void offerSheetsListTheirProvidersAndRowsOpenThem() {
        MainActivity main = TestSupport.startMain("demo", "demo1234");
        String user = main.getSharedPreferences("WF", 0).getString("objectid", null);

        RecyclerView tasks = open(main, 0, "BottomSheetTaskOffers", 7);
        // Task row 1 starts OfferWallActivity rather than a browser tab.
        Screens.row(tasks, 1).performClick();
        assertEquals(OfferWallActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        RecyclerView surveys = open(main, 1, "BottomSheetSurveyOffers", 5);
        // The first survey row's title joins a provider prefix and hf_8; clicking it must open a
        // VIEW intent whose uid is the object id from "WF".
        assertEquals("CPX " + main.getString(R.string.hf_8),
                Screens.text(Screens.row(surveys, 0), R.id.li_survey_offers_title));
        Screens.row(surveys, 0).performClick();
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("cpx.surveys.example", tab.getData().getHost());
        assertEquals(user, tab.getData().getQueryParameter("uid"));
    }
}
