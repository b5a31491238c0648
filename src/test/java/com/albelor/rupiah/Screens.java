package com.albelor.rupiah;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** Steps a user takes through the scratch-card, history and reward screens. */
final class Screens {

    private Screens() {
    }

    static void tab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        TestSupport.idle();
    }

    /** The row that the list shows at position, once laid out. */
    static View row(RecyclerView list, int position) {
        TestSupport.idleUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Binds position into a new row of the list's adapter (rows below the screen included). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View bound(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int color(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    /** Waits for the sheet shown under tag. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T sheet(AppCompatActivity activity, String tag) {
        TestSupport.idleUntil(tag, () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Drags a finger across the view, as a user scratches, along rows from to to - 1 of twelve. */
    static void scratch(View view, int from, int to) {
        TestSupport.idleUntil("laid out", () -> view.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        int w = view.getWidth(), h = view.getHeight();
        for (int row = from; row < to; row++) {
            float y = h * (row + 0.5f) / 12;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, y, 0));
        }
        TestSupport.idle();
    }
}
