/*
 * Shows the signed-in user's coin history as a date-grouped list. onCreate wires the views, builds
 * a CoinsAdapter over the activity's own list field, and shows a shimmer placeholder with the list
 * hidden. It then calls populateList, which asks Parse for "Coin_History" rows whose User equals
 * the stored objectid, newest first. The callback does one of three things: shows the empty
 * layout, fills the list with CoinsModel rows labelled through toCalendar and formatDate and
 * reveals the RecyclerView, or reports the error and closes the screen. The adapter reads that
 * same list instance, so each in-place change is followed by notifyDataSetChanged.
 */
package com.albelor.rupiah.Profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.albelor.rupiah.Helper.Utils;
import com.albelor.rupiah.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AccountHistoryActivity extends AppCompatActivity {

    ShimmerFrameLayout shimmer;
    /**
     * The adapter is given this exact list object, and populateList clears and appends to it in
     * place. Assigning a new list here would leave the adapter showing the old one.
     */
    List<CoinsModel> list = new ArrayList<>();
    CoinsAdapter adapter;
    ImageView back;
    RecyclerView recyclerView;
    /**
     * Holds "objectid", which is used both as the query's User filter and in the error report.
     */
    SharedPreferences savep;
    SharedPreferences.Editor editor;

    View noLayout;
    TextView noLayoutText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_history);

        savep = getSharedPreferences("WF", Context.MODE_PRIVATE);
        editor = savep.edit();

        back = findViewById(R.id.back);
        back.setOnClickListener(view -> onBackPressed());

        recyclerView = findViewById(R.id.recyclerView);
        shimmer = findViewById(R.id.shimmerLayout);

        noLayout = findViewById(R.id.no_layout);
        noLayoutText = findViewById(R.id.textView11);

        // Passing the field itself, not a copy, is what lets populateList's additions reach the
        // adapter.
        adapter = new CoinsAdapter(this, list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(AccountHistoryActivity.this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The empty-state text is set before the query starts, so it is already in place if the
        // callback finds no rows.
        noLayoutText.setText(getString(R.string.pr1));

        // INVISIBLE keeps the list's space in the layout while the shimmer plays; the callback
        // later switches it to VISIBLE or GONE.
        recyclerView.setVisibility(View.INVISIBLE);
        shimmer.startShimmer();
        shimmer.setVisibility(View.VISIBLE);

        populateList();
    }

    private void populateList() {
        // Clears first because the callback only appends, so a second call would otherwise
        // duplicate every row.
        list.clear();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Coin_History");
        // With no stored objectid the filter becomes User == "", so only rows with an empty User
        // field can match.
        query.whereEqualTo("User", savep.getString("objectid", ""));
        query.orderByDescending("createdAt");
        // Raises the row cap so that older records come back too.
        query.setLimit(10000);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    if (objects.size() == 0) {
                        //no data
                        shimmer.stopShimmer();
                        shimmer.setVisibility(View.GONE);
                        noLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Each row gets a date label built from createdAt, the "Name" text, "Trans
                        // ID: " plus the object id, and the "Coin" amount. Because the results are
                        // ordered newest first, rows with the same day label end up next to each
                        // other.
                        for (ParseObject object : objects) {
                            list.add(new CoinsModel(
                                    formatDate(toCalendar(object.getCreatedAt())),
                                    object.getString("Name"),
                                    "Trans ID: " + object.getObjectId(),
                                    object.getInt("Coin")
                            ));
                        }
                        shimmer.stopShimmer();
                        shimmer.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(AccountHistoryActivity.this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                    // The first argument is the stored objectid; if none is stored, the default
                    // string is the device's ANDROID_ID instead. The screen then finishes, so the
                    // shimmer never stays up after an error.
                    Utils.bug(savep.getString("objectid", "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)), "acc_hist", e.getMessage() + "");
                    finish();
                }
            }
        });
    }

    /**
     * Calendar.getInstance uses the device's default time zone. A createdAt that falls late in the
     * evening in UTC can therefore land on the next day's label on a device ahead of UTC.
     */
    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Builds a day-month label from a 0-based Calendar.MONTH. For example, 3 April gives "3rd Apr"
     * and 14 March gives "14th Mar". Days 1, 21 and 31 get "st", 2 and 22 "nd", 3 and 23 "rd";
     * every other day gets "th".
     */
    private String formatDate(Calendar calendar) {
        String day;

        switch (calendar.get(Calendar.DATE)) {
            case 1:
            case 21:
            case 31:
                day = calendar.get(Calendar.DATE) + "st";
                break;
            case 2:
            case 22:
                day = calendar.get(Calendar.DATE) + "nd";
                break;
            case 3:
            case 23:
                day = calendar.get(Calendar.DATE) + "rd";
                break;
            default:
                day = calendar.get(Calendar.DATE) + "th";
                break;
        }

        switch (calendar.get(Calendar.MONTH)) {
            case Calendar.JANUARY:
                return day + " Jan";
            case Calendar.FEBRUARY:
                return day + " Feb";
            case Calendar.MARCH:
                return day + " Mar";
            case Calendar.APRIL:
                return day + " Apr";
            case Calendar.MAY:
                return day + " May";
            case Calendar.JUNE:
                return day + " Jun";
            case Calendar.JULY:
                return day + " Jul";
            case Calendar.AUGUST:
                return day + " Aug";
            case Calendar.SEPTEMBER:
                return day + " Sep";
            case Calendar.OCTOBER:
                return day + " Oct";
            case Calendar.NOVEMBER:
                return day + " Nov";
            case Calendar.DECEMBER:
                return day + " Dec";
        }
        return "null";
    }

    /**
     * One history row. date holds the finished label, such as "3rd Apr", not a Date, and the
     * adapter compares these labels as strings to group rows.
     */
    class CoinsModel {
        String date;
        String title;
        String transID;
        int coins;

        public CoinsModel(String date, String title, String transID, int coins) {
            this.date = date;
            this.title = title;
            this.transID = transID;
            this.coins = coins;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTransID() {
            return transID;
        }

        public void setTransID(String transID) {
            this.transID = transID;
        }

        public int getCoins() {
            return coins;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }
    }

    /**
     * Binds CoinsModel rows to list_item_history1 views. The sign of the amount picks the colour,
     * and comparing a row's date with the row above decides whether the date header shows.
     */
    class CoinsAdapter extends RecyclerView.Adapter<CoinsAdapter.ViewHolder> {

        Context context;
        List<CoinsModel> list;

        public CoinsAdapter(Context context, List<CoinsModel> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public CoinsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_history1, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            CoinsModel model = list.get(position);

            holder.date.setText(model.getDate());
            holder.title.setText(model.getTitle());
            holder.transID.setText(model.getTransID());
            // The amount is shown as a signed number, with no prefix or unit added.
            holder.coins.setText(String.valueOf(model.getCoins()));
            holder.icon.setImageResource(R.drawable.ic_coin_24);

            // Only amounts above zero are green; zero and negative amounts are red. For example,
            // 50 shows green and both 0 and -20 show red.
            if (model.getCoins() > 0) {
                // getResources comes from the enclosing activity, since this is an inner class,
                // not from the context field.
                holder.coins.setTextColor(getResources().getColor(R.color.green));
                holder.vertical.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.green)));
            } else {
                holder.coins.setTextColor(getResources().getColor(R.color.red));
                holder.vertical.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
            }

            // Same-day rows are adjacent, so only the first row of each day shows its date and
            // divider. For labels "3rd Apr", "3rd Apr", "2nd Apr", the second row hides both and
            // the third shows them again. INVISIBLE keeps the date column's width so titles stay
            // aligned, while GONE drops the divider entirely.
            if (position > 0) {
                if (list.get(position - 1).getDate().equals(model.getDate())) {
                    holder.date.setVisibility(View.INVISIBLE);
                    holder.horizontal.setVisibility(View.GONE);
                } else {
                    holder.date.setVisibility(View.VISIBLE);
                    holder.horizontal.setVisibility(View.VISIBLE);
                }
            } else {
                // Both branches set visibility explicitly because a recycled holder may still
                // carry a hidden header from its previous row.
                holder.date.setVisibility(View.VISIBLE);
                holder.horizontal.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up the row's child views once so binding does not repeat findViewById calls.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView date;
            public TextView title;
            public TextView transID;
            public TextView coins;
            public View horizontal;
            public View vertical;
            public ImageView icon;

            public ViewHolder(View itemView) {
                super(itemView);

                date = itemView.findViewById(R.id.li_history_date);
                title = itemView.findViewById(R.id.li_history_title);
                transID = itemView.findViewById(R.id.li_history_trans_id);
                coins = itemView.findViewById(R.id.li_history_value);
                horizontal = itemView.findViewById(R.id.li_history_horizontal);
                vertical = itemView.findViewById(R.id.li_history_vertical);
                icon = itemView.findViewById(R.id.li_history_icon);
            }
        }
    }
}
