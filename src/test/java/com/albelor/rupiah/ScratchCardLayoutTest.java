package com.albelor.rupiah;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.albelor.rupiah.Activity.ClaimBottomSheet;
import com.albelor.rupiah.Activity.ScratchCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6's scratching: the card reveals itself, and Claim turns on, only past half scratched. */
@RunWith(RobolectricTestRunner.class)
public class ScratchCardLayoutTest {

    /** Drags a finger across the card along rows from to to - 1 of twelve. */
    private static void drag(View card, int from, int to) {
        long t = SystemClock.uptimeMillis();
        int w = card.getWidth(), h = card.getHeight();
        for (int row = from; row < to; row++) {
            float y = h * (row + 0.5f) / 12;
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, y, 0));
        }
        TestSupport.idle();
    }

    @Test
    public void claimTurnsOnOnlyOnceMoreThanHalfIsScratched() {
        TestSupport.signIn("demo", "demo1234");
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
        TestSupport.idleUntil("laid out", () -> card.getWidth() > 0);

        drag(card, 0, 5);
        assertFalse(sheet.binding.button.isEnabled());
        drag(card, 5, 9);
        assertTrue(sheet.binding.button.isEnabled());
    }
}
