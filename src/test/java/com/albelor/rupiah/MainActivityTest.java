/*
 * Signs in the demo account, then walks the bottom navigation from Home to Reward to Profile.
 * After each switch it checks which fragment fills the container and one value it shows from the
 * user. TestSupport.idle follows each selection so the fragment change has run before the
 * container is read.
 */
package com.albelor.rupiah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.albelor.rupiah.Home.HomeFragment;
import com.albelor.rupiah.Profile.ProfileFragment;
import com.albelor.rupiah.Reward.RewardFragment;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainActivity starts behind sign-in and each tab shows its fragment with the user's data. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsHomeRewardAndProfileOfTheSignedInUser() {
        MainActivity activity = TestSupport.startMain("demo", "demo1234");
        // Parse is initialised from the settings: the session of the sign-in is the current user.
        assertEquals("Demo User", ParseUser.getCurrentUser().getString("name"));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        // Home shows the balance with an Rp prefix; Reward's textView24 shows the bare number.
        assertEquals("Rp12500", ((TextView) activity.findViewById(R.id.textView23)).getText().toString());

        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        // setSelectedItemId runs the same selection path as a tap on the item.
        navigation.setSelectedItemId(R.id.nav_reward);
        TestSupport.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RewardFragment);
        assertEquals("12500", ((TextView) activity.findViewById(R.id.textView24)).getText().toString());

        navigation.setSelectedItemId(R.id.nav_profile);
        TestSupport.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
        assertEquals("Demo User", ((TextView) activity.findViewById(R.id.textView28)).getText().toString());
        // textView29 shows the current Parse user's object id.
        assertEquals(ParseUser.getCurrentUser().getObjectId(), ((TextView) activity.findViewById(R.id.textView29)).getText().toString());
    }
}
