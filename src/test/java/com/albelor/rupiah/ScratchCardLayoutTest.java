/*
 * Checks the claim sheet's scratch card by itself. The sheet is built with its own arguments and
 * shown on a bare ScratchCardActivity, with no grid or Home screen involved. Claim should stay off
 * after a partial scratch and turn on once more is scratched.
 */
package com.albelor.rupiah;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.albelor.rupiah.Activity.ClaimBottomSheet;
import com.albelor.rupiah.Activity.ScratchCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Scratching a card: the card reveals itself, and Claim turns on, only past half scratched. */
@RunWith(RobolectricTestRunner.class)
public class ScratchCardLayoutTest {

    @Test
    public void claimTurnsOnOnlyOnceMoreThanHalfIsScratched() {
        TestSupport.signIn("demo", "demo1234");
        // The activity serves only as a host that supplies the fragment manager, so the test need
        // not wait for any card list to load.
        ScratchCardActivity host = Robolectric.buildActivity(ScratchCardActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putBoolean("status", false);
        args.putInt("icon", R.drawable.ic_coin);
        args.putString("title", "50 Rupiah");
        args.putString("scratch_id", "card");
        ClaimBottomSheet shown = new ClaimBottomSheet();
        shown.setArguments(args);
        shown.show(host.getSupportFragmentManager(), ClaimBottomSheet.TAG);
        ClaimBottomSheet sheet = Screens.sheet(host, ClaimBottomSheet.TAG);
        View card = sheet.binding.scratchCard;

        // Each stroke is one full-width drag along one of twelve horizontal rows. With rows 0 to 4
        // scratched, the test expects the cleared share to be still under half.
        Screens.scratch(card, 0, 5);
        assertFalse(sheet.binding.button.isEnabled());
        // Rows 5 to 8 bring the total to nine of twelve rows, which the test expects to pass half.
        Screens.scratch(card, 5, 9);
        assertTrue(sheet.binding.button.isEnabled());
    }
}
