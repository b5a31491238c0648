/*
 * Checks the help screen: its question list, where each row toggles its answer, and its email
 * button, which builds a mail share. The first test reaches it from the profile menu, and the
 * second builds it directly after sign-in; both read the object id from "WF".
 */
package com.albelor.rupiah;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.albelor.rupiah.Profile.HelpFaqActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help & FAQ, opened from the profile menu. */
@RunWith(RobolectricTestRunner.class)
public class HelpFaqTest {

    @Test
    public void faqOpensFromProfileWithSixQuestionsThatOpenAndClose() {
        MainActivity main = TestSupport.startMain("demo", "demo1234");
        Screens.tab(main, R.id.nav_profile);
        // Row 2 of the profile menu is expected to open help.
        Screens.row((RecyclerView) main.findViewById(R.id.recyclerView), 2).performClick();
        HelpFaqActivity faq = TestSupport.follow(main, HelpFaqActivity.class);
        RecyclerView list = faq.findViewById(R.id.recyclerView);
        assertEquals(6, list.getAdapter().getItemCount());

        View row = Screens.row(list, 0);
        View answer = row.findViewById(R.id.li_refaq_desc), icon = row.findViewById(R.id.li_refaq_icon);
        assertEquals(faq.getString(R.string.faq1), Screens.text(row, R.id.li_refaq_title));
        assertEquals(faq.getString(R.string.faqans1), Screens.text(row, R.id.li_refaq_desc));
        // The answer starts hidden; one click shows it with the icon at 0 degrees, and a second
        // hides it again and turns the icon to 45.
        assertEquals(View.GONE, answer.getVisibility());
        row.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(0f, icon.getRotation(), 0f);
        row.performClick();
        assertEquals(View.GONE, answer.getVisibility());
        assertEquals(45f, icon.getRotation(), 0f);
    }

    @Test
    public void emailButtonOpensAChooserWithSupportAddressVersionAndUser() {
        TestSupport.signIn("demo", "demo1234");
        // setup() takes the activity through create, start and resume without MainActivity,
        // relying only on the sign-in above.
        HelpFaqActivity faq = Robolectric.buildActivity(HelpFaqActivity.class).setup().get();
        String user = faq.getSharedPreferences("WF", 0).getString("objectid", null);
        // On this screen signin_btn is the email button.
        faq.findViewById(R.id.signin_btn).performClick();
        Intent chooser = shadowOf(faq).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@helpdesk.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("mRupiah App V 8 Android App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body must match exactly: name, object id and country on their own lines, then a
        // blank line.
        assertEquals("User Name: Demo User\nUser: " + user + "\nCountry: ID\n\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
