/*
 * Checks the profile tab for the demo account: name, object id, shortened coin and scratch card
 * counts, the stored picture, copying the id, and the menu rows and card that open other screens.
 * A PNG written to a temporary folder is stored as the "pic" URI in "WF" before launch, and the
 * test waits until a bitmap of its width is shown. The second test rewrites the counts in "WF" and
 * returns to MainActivity, expecting the tab to show them.
 */
package com.albelor.rupiah;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelor.rupiah.Activity.ScratchCardActivity;
import com.albelor.rupiah.Profile.AccountHistoryActivity;
import com.albelor.rupiah.Reward.RewardHistoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The profile tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * JUnit deletes the folder after each test, so the picture exists only for the test that wrote
     * it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static SharedPreferences wf() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("WF", Context.MODE_PRIVATE);
    }

    @Test
    public void profileShowsTheAccountCopiesTheIdAndOpensItsRows() throws Exception {
        TestSupport.signIn("demo", "demo1234");
        File png = folder.newFile("pic.png");
        // A 7 by 5 image gives a width of 7 that the wait below can recognise.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        wf().edit().putString("pic", Uri.fromFile(png).toString()).commit();
        String user = wf().getString("objectid", null);
        MainActivity main = TestSupport.launchMain();
        Screens.tab(main, R.id.nav_profile);
        View root = main.getWindow().getDecorView();
        assertEquals("Demo User", Screens.text(root, R.id.textView28));
        assertEquals(user, Screens.text(root, R.id.textView29));
        // 12500 coins are shown as 12.5k.
        assertEquals("12.5k", Screens.text(root, R.id.textView30));
        assertEquals("3", Screens.text(root, R.id.textView32));
        ImageView pic = main.findViewById(R.id.li_survey_offers_icon);
        TestSupport.idleUntil("the stored picture", () -> {
            // Picasso hands results over 200 ms later, and Robolectric's clock moves only when told.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pic.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 7;
        });

        // imageView78 copies the object id to the clipboard and toasts pr2.
        main.findViewById(R.id.imageView78).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.pr2), ShadowToast.getTextOfLatestToast());

        RecyclerView menu = main.findViewById(R.id.recyclerView);
        // Menu rows 0, 1, 3 and 4 open account history, reward history, privacy and terms; rows 2
        // and 5 are covered in HelpFaqTest and ClickEventTest.
        Screens.row(menu, 0).performClick();
        TestSupport.follow(main, AccountHistoryActivity.class);
        Screens.row(menu, 1).performClick();
        TestSupport.follow(main, RewardHistoryActivity.class);
        Screens.row(menu, 3).performClick();
        assertEquals("https://rupiah.example/privacy", shadowOf(main).getNextStartedActivity().getDataString());
        Screens.row(menu, 4).performClick();
        assertEquals("https://rupiah.example/terms", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.constraintLayout9).performClick();
        TestSupport.follow(main, ScratchCardActivity.class);
    }

    @Test
    public void countsShortenFromAThousandAndRefreshOnResume() {
        TestSupport.signIn("demo", "demo1234");
        MainActivity main = TestSupport.launchMain();
        Screens.tab(main, R.id.nav_profile);
        View root = main.getWindow().getDecorView();
        // Each pair is a coin count and a scratch card count. Values under 1000 show as they are,
        // and larger ones shorten to one decimal, e.g. 1500 as 1.5k and 2340000 as 2.3M.
        int[][] counts = {{0, 999}, {1500, 2340000}};
        String[][] shown = {{"0", "999"}, {"1.5k", "2.3M"}};
        for (int i = 0; i < counts.length; i++) {
            wf().edit().putInt("coin", counts[i][0]).putInt("Scratch_Card", counts[i][1]).commit();
            // The counts change while the tab is shown, so the new values must come from the
            // refresh on resume.
            TestSupport.returnToMain();
            assertEquals(shown[i][0], Screens.text(root, R.id.textView30));
            assertEquals(shown[i][1], Screens.text(root, R.id.textView32));
        }
    }
}
