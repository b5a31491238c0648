/*
 * A RecyclerView adapter for the offerwall screens: it installs itself, with a vertical linear
 * layout, on a RecyclerView found in the given activity. Each row is inflated from ow_item, and a
 * Binder supplied by the screen fills the row's text and button from one item. set replaces the
 * items and add appends them; both then tell the RecyclerView that the whole data set changed.
 */
package app.task.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albelor.rupiah.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an offerwall screen's list (layout ow_item: a text and a button that steps use).
 */
class OwList<T> extends RecyclerView.Adapter<OwList.Row> {

    /**
     * Called on every bind, including when a recycled row is reused. A binder must therefore set
     * every view property it relies on each time, as the detail screen does with its button.
     */
    interface Binder<T> {
        void bind(T item, TextView text, Button button);
    }

    final List<T> items = new ArrayList<>();
    private final Binder<T> binder;

    /**
     * The activity must already have called setContentView, otherwise findViewById returns null
     * and setLayoutManager throws.
     */
    OwList(Activity activity, int recyclerId, Binder<T> binder) {
        this.binder = binder;
        RecyclerView recycler = activity.findViewById(recyclerId);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(this);
    }

    /**
     * Clears and then goes through add, so the change is notified only once.
     */
    void set(List<T> list) {
        items.clear();
        add(list);
    }

    /**
     * notifyDataSetChanged rebinds every visible row, not only the appended ones. A null list
     * makes addAll throw.
     */
    void add(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.ow_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Row row, int position) {
        binder.bind(items.get(position), row.text, row.button);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the text and button once per inflated row, so later binds only reuse them.
     */
    static class Row extends RecyclerView.ViewHolder {
        final TextView text;
        final Button button;

        Row(View view) {
            super(view);
            text = view.findViewById(R.id.ow_item_text);
            button = view.findViewById(R.id.ow_item_button);
        }
    }
}
