/*
 * Shows the signed-in user's reward redemption history as a scrolling list, fetched from the Parse
 * "Gift" class. onCreate connects the RecyclerView to an adapter that shares the activity's list,
 * starts a shimmer placeholder and calls populateList. The background query callback turns each
 * server row into a HistoryModel and fills the shared list. It then replaces the shimmer with
 * either the list or an empty-state view. HistoryAdapter binds each model to a row, picking
 * colours and texts from the status code. For paid requests with a code or pin, it also reveals a
 * details panel whose values copy to the clipboard on tap.
 */
package com.albelor.rupiah.Reward;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RewardHistoryActivity extends AppCompatActivity {
    /**
     * Local status codes that populateList derives from the server's "Status" text and
     * onBindViewHolder switches on; only these four values are ever stored in a model.
     */
    public static final int REJECTED = 0, SUCCESS = 1, PENDING = 2, REFUND = 3;
    HistoryAdapter adapter;
    /**
     * Single list instance shared by reference with the adapter, so populateList fills it in place
     * and a notifyDataSetChanged call is all the adapter needs to redraw.
     */
    List<HistoryModel> list = new ArrayList<>();
    SharedPreferences savep;
    SharedPreferences.Editor editor;
    RecyclerView recyclerView;
    ShimmerFrameLayout shimmer;
    ImageView back;
    View noLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_history);
        // The "WF" preferences hold the user's "objectid", used both as the query filter and in
        // the error report.
        savep = getSharedPreferences("WF", MODE_PRIVATE);
        editor = savep.edit();

        recyclerView = findViewById(R.id.recyclerView);
        shimmer = findViewById(R.id.shimmerLayout);
        back = findViewById(R.id.back);
        noLayout = findViewById(R.id.no_layout);

        // The adapter is attached while the list is still empty; rows appear only after the query
        // callback adds items and notifies it.
        adapter = new HistoryAdapter(this, list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        back.setOnClickListener(view -> onBackPressed());
        // The list stays hidden and the shimmer runs until populateList's callback decides between
        // showing the list, the empty view, or closing on error.
        recyclerView.setVisibility(View.INVISIBLE);
        shimmer.startShimmer();
        shimmer.setVisibility(View.VISIBLE);
        populateList();

    }

    private void populateList() {
        // Clearing first keeps a repeated call from appending a second copy of every row.
        list.clear();
        //collecting the user's reward requests, newest first
        ParseQuery query = ParseQuery.getQuery("Gift");
        // Matches rows whose "User" field equals the stored object id; with no stored id the
        // filter value is an empty string.
        query.whereEqualTo("User", savep.getString("objectid", ""));
        query.orderByDescending("createdAt");
        // Raises the row cap so that older requests come back too.
        query.setLimit(10000);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // Empty result: stop the placeholder and show the no-history layout instead of
                    // the list.
                    if (objects.size() == 0) {
                        shimmer.stopShimmer();
                        shimmer.setVisibility(View.GONE);
                        noLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else {
                        for (ParseObject object : objects) {
                            // Starts as PENDING, so a status text other than the four recognised
                            // ones is shown as pending.
                            int status = PENDING;
                            switch (object.getString("Status")) {
                                case "Pending":
                                    status = PENDING;
                                    break;
                                case "Paid":
                                    status = SUCCESS;
                                    break;
                                case "Rejected":
                                    status = REJECTED;
                                    break;
                                case "Refund":
                                    status = REFUND;
                            }

                            // Maps server fields onto the model: "Name" becomes the title,
                            // "Account" the transaction id, "note" the info text, "Acc_Req" the
                            // gift-card flag and "Game" the app name. "Code", "Pin" and "Icon"
                            // fill the redeem details, and the creation timestamp is rendered by
                            // formatDate, e.g. a row created on 22 March gives "22nd Mar".
                            list.add(new HistoryModel(formatDate(toCalendar(object.getCreatedAt())),
                                    object.getString("Name"),
                                    object.getString("Account"),
                                    object.getString("note"),
                                    status,
                                    object.getBoolean("Acc_Req"),
                                    object.getString("Code"),
                                    object.getString("Pin"),
                                    object.getString("Icon"),
                                    object.getString("Game"),
                                    object.getBoolean("newui")));
                        }
                        // Reveals the list only after every row has been added, so the adapter is
                        // notified once for the whole batch.
                        shimmer.stopShimmer();
                        shimmer.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On a query error the user sees a toast, the failure is reported and the
                    // screen closes, so no partial list is shown.
                    Toast.makeText(RewardHistoryActivity.this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                    // Reports the user's object id, or the device's ANDROID_ID when no id is
                    // stored, together with the fixed tag "pasttournament1" and the exception
                    // message.
                    Utils.bug("" + savep.getString("objectid", "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)), "pasttournament1", "" + e.getMessage());
                    finish();
                }
            }
        });
    }

    /**
     * Wraps a Date in a Calendar using the device's default time zone and locale, so the day and
     * month that formatDate reads are local ones.
     */
    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Builds a short day-with-suffix and month label such as "1st Jan", "23rd Sep" or "12th Nov";
     * the year and time of day are dropped.
     */
    private String formatDate(Calendar calendar) {
        String date;
        // Days 11, 12 and 13 fall to the default and get "th", giving "11th", "12th" and "13th";
        // only 1, 21, 31, 2, 22, 3 and 23 get another suffix.
        switch (calendar.get(Calendar.DATE)) {
            case 1:
            case 21:
            case 31:
                date = calendar.get(Calendar.DATE) + "st";
                break;
            case 2:
            case 22:
                date = calendar.get(Calendar.DATE) + "nd";
                break;
            case 3:
            case 23:
                date = calendar.get(Calendar.DATE) + "rd";
                break;
            default:
                date = calendar.get(Calendar.DATE) + "th";
                break;
        }
        switch (calendar.get(Calendar.MONTH)) {
            case Calendar.JANUARY:
                date += " Jan";
                break;
            case Calendar.FEBRUARY:
                date += " Feb";
                break;
            case Calendar.MARCH:
                date += " Mar";
                break;
            case Calendar.APRIL:
                date += " Apr";
                break;
            case Calendar.MAY:
                date += " May";
                break;
            case Calendar.JUNE:
                date += " Jun";
                break;
            case Calendar.JULY:
                date += " Jul";
                break;
            case Calendar.AUGUST:
                date += " Aug";
                break;
            case Calendar.SEPTEMBER:
                date += " Sep";
                break;
            case Calendar.OCTOBER:
                date += " Oct";
                break;
            case Calendar.NOVEMBER:
                date += " Nov";
                break;
            case Calendar.DECEMBER:
                date += " Dec";
                break;
            // A month value outside the twelve constants replaces the whole label, day included,
            // with the text "null".
            default:
                date = "null";
                break;
        }
        return date;
    }

    /**
     * Holder for one history row; populateList sets its values through the constructor and
     * onBindViewHolder reads them through the getters.
     */
    class HistoryModel {
        /**
         * appAmt is not a constructor parameter, so it is null unless setAppAmt is called.
         */
        String date, title, transID, info, appName, appIcon, appAmt, appRedeemCode, appPin;
        int status;
        boolean isGiftCard, newui;

        public HistoryModel(String date, String title, String transID, String info, int status, boolean isGiftCard, String appRedeemCode, String appPin, String appIcon, String appName, boolean newui) {
            this.date = date;
            this.title = title;
            this.transID = transID;
            this.info = info;
            this.status = status;
            this.isGiftCard = isGiftCard;
            this.appRedeemCode = appRedeemCode;
            this.appPin = appPin;
            this.appIcon = appIcon;
            this.appName = appName;
            this.newui = newui;
        }

        public boolean isNewui() {
            return newui;
        }

        public void setNewui(boolean newui) {
            this.newui = newui;
        }

        public boolean isGiftCard() {
            return isGiftCard;
        }

        public void setGiftCard(boolean giftCard) {
            isGiftCard = giftCard;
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

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public void setAppIcon(String appIcon) {
            this.appIcon = appIcon;
        }

        public String getAppAmt() {
            return appAmt;
        }

        public void setAppAmt(String appAmt) {
            this.appAmt = appAmt;
        }

        public String getAppRedeemCode() {
            return appRedeemCode;
        }

        public void setAppRedeemCode(String appRedeemCode) {
            this.appRedeemCode = appRedeemCode;
        }

        public String getAppPin() {
            return appPin;
        }

        public void setAppPin(String appPin) {
            this.appPin = appPin;
        }
    }

    /**
     * Inner (non-static) adapter so it can call the activity's getResources, getString and
     * getSystemService; its list is the activity's own list object.
     */
    class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
        Context context;
        List<HistoryModel> list;

        public HistoryAdapter(Context context, List<HistoryModel> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public HistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_reward_history, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryAdapter.ViewHolder holder, int position) {
            // Rows are recycled, so the code below sets visibility and text explicitly in each
            // branch rather than relying on the inflated defaults.
            HistoryModel model = list.get(position);
            holder.title.setText(model.getTitle());
            holder.date.setText(model.getDate());

            //with the new ui the transaction id is shown only for gift cards
            if (model.newui) {
                // Non-gift-card rows use INVISIBLE, which keeps the id's space in the row layout,
                // rather than GONE.
                if (model.isGiftCard()) {
                    holder.transID.setVisibility(View.VISIBLE);
                    holder.transID.setText(model.getTransID());
                } else
                    holder.transID.setVisibility(View.INVISIBLE);
            } else {
                // Rows without the newui flag show the transaction id whatever the gift-card flag
                // says.
                holder.transID.setVisibility(View.VISIBLE);
                holder.transID.setText(model.getTransID());
            }

            // Each status picks a matching border, text colour and label. Success and pending show
            // fixed info strings, while rejected and refund show the server "note" text held in
            // info.
            switch (model.getStatus()) {
                case SUCCESS:
                    holder.status.setBackgroundResource(R.drawable.background_border_green_4dp);
                    holder.status.setTextColor(getResources().getColor(R.color.green));
                    holder.status.setText(getString(R.string.rha1));
                    holder.info.setVisibility(View.VISIBLE);
                    holder.info.setTextColor(getResources().getColor(R.color.green));
                    holder.info.setText(getString(R.string.rha2));
                    break;
                case PENDING:
                    holder.status.setBackgroundResource(R.drawable.background_border_yellow_4dp);
                    holder.status.setTextColor(getResources().getColor(R.color.yellow));
                    holder.info.setTextColor(getResources().getColor(R.color.blue));
                    holder.status.setText(getString(R.string.rh5));
                    holder.info.setVisibility(View.VISIBLE);
                    holder.info.setTextColor(getResources().getColor(R.color.yellow));
                    holder.info.setText(getString(R.string.rh6));
                    break;
                case REJECTED:
                    holder.status.setBackgroundResource(R.drawable.background_border_red_4dp);
                    holder.status.setTextColor(getResources().getColor(R.color.red));
                    holder.info.setTextColor(getResources().getColor(R.color.red));
                    holder.status.setText(getString(R.string.rh3));
                    holder.info.setVisibility(View.VISIBLE);
                    holder.info.setText(model.getInfo());
                    break;
                case REFUND:
                    holder.status.setBackgroundResource(R.drawable.background_border_blue_4dp);
                    holder.status.setTextColor(getResources().getColor(R.color.blue));
                    holder.info.setTextColor(getResources().getColor(R.color.blue));
                    holder.status.setText(getString(R.string.rh4));
                    holder.info.setVisibility(View.VISIBLE);
                    holder.info.setText(model.getInfo());
                    break;
            }
            // The details panel appears only for paid requests that carry a redeem code or a pin.
            // Every other case hides it, which also hides a panel left visible by a recycled row.
            if (model.getStatus() == SUCCESS) {
                if (model.getAppRedeemCode() == null && model.getAppPin() == null) {
                    holder.appLayout.setVisibility(View.GONE);
                } else {
                    holder.appLayout.setVisibility(View.VISIBLE);
                    holder.appName.setText(model.getAppName());
                    holder.appAmt.setText(model.getAppAmt());
                    holder.appRedeemCode.setText(model.getAppRedeemCode());
                    // A paid request with a code but no pin hides just the pin row, so only the
                    // redeem code can be copied.
                    if (model.getAppPin() == null) {
                        holder.appPinLayout.setVisibility(View.GONE);
                    } else {
                        holder.appPinLayout.setVisibility(View.VISIBLE);
                        holder.appPin.setText(model.getAppPin());
                    }
                    // Picasso loads the image named by the "Icon" value into the row's icon view
                    // in the background.
                    Picasso.get().load(model.getAppIcon()).into(holder.appIcon);
                    // Listeners are reassigned on every bind, so a recycled row copies the current
                    // model's values, not those of the row it last showed.
                    holder.appRedeemLayout.setOnClickListener(view -> {
                        // Puts the redeem code on the system clipboard as plain text labelled
                        // "text" and confirms with a toast.
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("text", model.getAppRedeemCode());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, "Redeem Code Copied!", Toast.LENGTH_SHORT).show();
                    });
                    holder.appPinLayout.setOnClickListener(view -> {
                        // Same clipboard copy as the redeem code, but for the pin; this row is
                        // only visible when a pin exists.
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("text", model.getAppPin());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, "Pin Copied!", Toast.LENGTH_SHORT).show();
                    });
                }
            } else
                holder.appLayout.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            // Size of the shared list, so it reflects populateList's additions once
            // notifyDataSetChanged runs.
            return list.size();
        }

        /**
         * Caches the row's subviews once per inflated layout, so binding does no repeated
         * findViewById lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView title, date, transID, info, status, appName, appAmt, appRedeemCode, appPin;
            public View appRedeemLayout, appPinLayout, appLayout;
            public ImageView appIcon;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.li_history_title);
                date = itemView.findViewById(R.id.li_history_date);
                transID = itemView.findViewById(R.id.li_history_trans_id);
                info = itemView.findViewById(R.id.li_history_info);
                status = itemView.findViewById(R.id.li_history_status);
                appLayout = itemView.findViewById(R.id.li_history_details);
                appIcon = itemView.findViewById(R.id.li_history_details_icon);
                appName = itemView.findViewById(R.id.li_history_details_name);
                appAmt = itemView.findViewById(R.id.li_history_details_amount);
                appRedeemCode = itemView.findViewById(R.id.li_history_details_redeem_code);
                appPin = itemView.findViewById(R.id.li_history_details_pin);
                appRedeemLayout = itemView.findViewById(R.id.li_history_details_redeem_layout);
                appPinLayout = itemView.findViewById(R.id.li_history_details_pin_layout);
            }
        }
    }
}
