package app.task.view;


import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelor.rupiah.R;
import com.albelor.rupiah.TestSupport;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Shared by the offerwall tests: the stand-in's request log, screens started as the app starts them. */
final class OwTesting {

    private OwTesting() {
    }

    /** The requests that the offerwall stand-in received after number since (its GET /requests). */
    static List<Map<String, Object>> requests(long since) {
        String base = RuntimeEnvironment.getApplication().getString(R.string.ow_base_url);
        try (Reader in = new InputStreamReader(new URL(base + "requests?since=" + since).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, new TypeToken<List<Map<String, Object>>>() { }.getType());
        } catch (IOException e) {
            throw new UncheckedIOException("is the offerwall stand-in started (stubs/backend.sh)?", e);
        }
    }

    static long lastSeq() {
        List<Map<String, Object>> all = requests(0);
        return all.isEmpty() ? 0 : ((Number) all.get(all.size() - 1).get("seq")).longValue();
    }

    /** Opens the offerwall screen for the signed-in app user uid; waits for its home tasks. */
    static OfferWallActivity openOfferWall(String uid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("WF", 0).edit().putString("objectid", uid).commit();
        OfferWallActivity wall = Robolectric.buildActivity(OfferWallActivity.class).setup().get();
        TestSupport.idleUntil("the home tasks", () -> wall.tasks.getItemCount() == 5);
        return wall;
    }

    /** Opens the detail of the user's order (the offerwall screen must have registered). */
    static TaskDetailActivity detail(long orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra(TaskDetailActivity.EXTRA_ORDER_ID, orderId);
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        TestSupport.idleUntil("the order's steps", () -> detail.steps.getItemCount() > 0);
        return detail;
    }

    /** Completes every step of the detail's order with its button, one after another. */
    static void completeAll(TaskDetailActivity detail) {
        for (int i = 0; i < detail.steps.getItemCount(); i++) {
            row(detail, R.id.ow_steps, i).findViewById(R.id.ow_item_button).performClick();
            int step = i;
            TestSupport.idleUntil("step " + step + " done", () -> detail.steps.items.get(step).isDone());
        }
    }

    /** The list's row at position, laid out. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Idles the main looper for a while, so answers that should not come have had their time. */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        TestSupport.idleUntil("half a second", () -> System.currentTimeMillis() > end);
    }
}
