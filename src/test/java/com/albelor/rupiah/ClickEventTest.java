/*
 * Calls MainActivity.click_event directly, or clicks the views that lead to it, and reads the
 * intent Robolectric recorded as next started. Offer and page ids must give a VIEW intent with a
 * custom-tab session extra, the invite card a share chooser, and the logout row a signed-out,
 * emptied and finishing activity. Each test signs in the demo account, and the links and share
 * text must carry that account's object id from "WF".
 */
package com.albelor.rupiah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainActivity.click_event, one group of ids a test (111 is in OfferSheetsTest). */
@RunWith(RobolectricTestRunner.class)
public class ClickEventTest {

    /**
     * Each call consumes one recorded intent, so loops check their own; a click that starts
     * nothing gives null, and the getAction call then throws.
     */
    private static Intent tab(MainActivity main, int id) {
        main.click_event(id);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        return intent;
    }

    @Test
    public void offerIdsOpenTheirProviderPageForTheUser() {
        MainActivity main = TestSupport.startMain("demo", "demo1234");
        String user = main.getSharedPreferences("WF", 0).getString("objectid", null);
        // Parallel arrays: ids[i] pairs with hosts[i], so both change together, e.g. id 203 at
        // index 9 expects the tenth host.
        int[] ids = {1, 101, 102, 103, 109, 110, 112, 201, 202, 203, 204, 208};
        String[] hosts = {"playtime.example", "fy.offers.example", "ot.offers.example", "ad.offers.example",
                "at.offers.example", "mm.offers.example", "nt.offers.example", "tr.surveys.example",
                "th.surveys.example", "cpx.surveys.example", "pollfish.surveys.example", "bl.surveys.example"};
        for (int i = 0; i < ids.length; i++) {
            Intent intent = tab(main, ids[i]);
            assertEquals("id " + ids[i], hosts[i], intent.getData().getHost());
            assertEquals("id " + ids[i], user, intent.getData().getQueryParameter("uid"));
        }
    }

    @Test
    public void pageIdsOpenTheAppsOwnPages() {
        MainActivity main = TestSupport.startMain("demo", "demo1234");
        String[] pages = {"https://rupiah.example/privacy", "https://rupiah.example/terms",
                "https://facebook.example/mrupiah", "https://instagram.example/mrupiah",
                "https://telegram.example/mrupiah", "https://youtube.example/mrupiah"};
        // Ids 402 to 407 inclusive map through id - 402 onto pages indexes 0 to 5.
        for (int id = 402; id <= 407; id++) {
            assertEquals(pages[id - 402], tab(main, id).getDataString());
        }
    }

    @Test
    public void inviteCardSharesTheUsersId() {
        MainActivity main = TestSupport.startMain("demo", "demo1234");
        String user = main.getSharedPreferences("WF", 0).getString("objectid", null);
        Screens.row((RecyclerView) main.findViewById(R.id.recyclerView2), 1).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent as EXTRA_INTENT, so the action and text are read
        // from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("ref=" + user));
    }

    @Test
    public void logoutRowEndsTheSessionClearsTheAccountAndClosesScreens() {
        MainActivity main = TestSupport.startMain("demo", "demo1234");
        Screens.tab(main, R.id.nav_profile);
        // Row 5 of the profile menu is expected to be logout.
        Screens.row((RecyclerView) main.findViewById(R.id.recyclerView), 5).performClick();
        assertNull(ParseUser.getCurrentUser());
        assertTrue(main.getSharedPreferences("WF", 0).getAll().isEmpty());
        assertTrue(main.isFinishing());
    }
}
