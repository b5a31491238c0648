/*
 * Shows the user's profile screen: the name, id, photo and coin and scratch-card counts read from
 * the "WF" shared preferences, plus a menu list. onCreateView binds the views, fills the six-entry
 * menu and attaches an adapter that shares that list. Each row click passes the row's id to
 * openUp, which either starts an activity or forwards a numeric code to the hosting MainActivity.
 * onResume and onCreateView both call updatecoins, which formats the counts with prettyCount.
 */
package com.albelor.rupiah.Profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albelor.rupiah.Activity.ScratchCardActivity;
import com.albelor.rupiah.MainActivity;
import com.albelor.rupiah.R;
import com.albelor.rupiah.Reward.RewardHistoryActivity;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment {
    RecyclerView recyclerView;
    ProfileAdapter adapter;
    List<ProfileModel> list = new ArrayList<>();
    /**
     * Row ids stored in ProfileModel.id and matched in openUp; populateList assigns six of them,
     * and its order, not these values, decides row position and styling.
     */
    static final int PROFILE = 1;
    static final int ACCOUNT_HISTORY = 2;
    static final int MY_REWARDS = 3;
    static final int PRIVACY_POLICY = 4;
    static final int HELP_FAQ = 5;
    static final int TERMS_CONDITIONS = 6;
    static final int LOGOUT = 7;
    static final int FACEBOOK = 8;
    static final int TELEGRAM = 9;
    static final int INSTAGRAM = 10;
    static final int YOUTUBE = 11;
    /**
     * Opened in onCreateView, which the fragment lifecycle runs before onResume, so updatecoins
     * always finds prefs and the text views set.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    ImageView pic;
    TextView name, userid, mycoins, myticckets;
    ImageView copy;
    ConstraintLayout view_scratch;

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored counts every time the fragment resumes, so changes written to
        // preferences while it was not resumed are shown.
        updatecoins();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile, container, false);
        prefs = getActivity().getSharedPreferences("WF", Context.MODE_PRIVATE);
        editor = prefs.edit();
        recyclerView = root.findViewById(R.id.recyclerView);
        pic = root.findViewById(R.id.li_survey_offers_icon);
        name = root.findViewById(R.id.textView28);
        userid = root.findViewById(R.id.textView29);
        copy = root.findViewById(R.id.imageView78);
        mycoins = root.findViewById(R.id.textView30);
        myticckets = root.findViewById(R.id.textView32);
        view_scratch = root.findViewById(R.id.constraintLayout9);
        // Copies the stored "objectid" to the clipboard, or an empty string if none is stored,
        // then confirms with a toast.
        copy.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", prefs.getString("objectid", ""));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), getString(R.string.pr2), Toast.LENGTH_SHORT).show();
        });
        view_scratch.setOnClickListener(v -> startActivity(new Intent(getActivity(), ScratchCardActivity.class)));
        // "no" is the default that marks a missing "pic" key, so Picasso is asked to load only
        // when a value was stored; the placeholder shows until the load completes.
        if (!prefs.getString("pic", "no").equals("no")) {
            Picasso.get().load(prefs.getString("pic", "")).placeholder(R.drawable.ic_male_selected).into(pic);
        }
        // The defaults "User Name" and "username" appear when the keys are absent.
        name.setText(prefs.getString("name", "User Name"));
        userid.setText(prefs.getString("objectid", "username"));
        updatecoins();
        populateList();
        // The adapter keeps a reference to this same list, not a copy, so any later change to list
        // is what the adapter renders.
        adapter = new ProfileAdapter(getContext(), list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        return root;
    }

    /**
     * Reads the "coin" and "Scratch_Card" ints, defaulting to 0 when absent, and shortens them
     * through prettyCount.
     */
    private void updatecoins() {
        mycoins.setText(prettyCount(prefs.getInt("coin", 0)));
        myticckets.setText(prettyCount(prefs.getInt("Scratch_Card", 0)));
    }

    private void populateList() {
        // Cleared first so a recreated view, which runs onCreateView again on the same fragment
        // instance, does not append a second set of six rows.
        list.clear();
        list.add(new ProfileModel(ACCOUNT_HISTORY, getString(R.string.pr3), R.drawable.ic_stickynotes));
        list.add(new ProfileModel(MY_REWARDS, getString(R.string.pr4), R.drawable.ic_challenges));
        list.add(new ProfileModel(HELP_FAQ, getString(R.string.pr5), R.drawable.ic_question));
        list.add(new ProfileModel(PRIVACY_POLICY, getString(R.string.pr6), R.drawable.ic_locked));
        list.add(new ProfileModel(TERMS_CONDITIONS, getString(R.string.pr7), R.drawable.ic_notes));
        list.add(new ProfileModel(LOGOUT, getString(R.string.pr8), R.drawable.ic_logout));
    }

    /**
     * Renders two row styles: view type 0 for positions 0 to 5 and type 1 for later positions,
     * chosen by getItemViewType.
     */
    class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        List<ProfileModel> list;

        public ProfileAdapter(Context context, List<ProfileModel> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_profile, parent, false);
            View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_profile2, parent, false);
            // Type 0 gets the list_item_profile holder and any other type gets list_item_profile2;
            // onBindViewHolder casts by the same type value, so the two must stay in step.
            if (viewType == 0) {
                return new ViewHolder(view1);
            } else {
                return new ViewHolder2(view2);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProfileModel model = list.get(position);
            int type = holder.getItemViewType();
            switch (type) {
                case 0: {
                    ViewHolder viewHolder = (ViewHolder) holder;
                    viewHolder.title.setText(model.getTitle());
                    viewHolder.icon.setImageResource(model.getIcon());
                    viewHolder.layout.setOnClickListener(v -> {
                        openUp(model.getId());
                    });
                    // Backgrounds form one rounded group: position 0 gets the top shape, 5 the
                    // bottom shape and 1 to 4 the middle shape, matching the six rows that
                    // populateList adds.
                    if (position == 0) {
                        viewHolder.layout.setBackgroundResource(R.drawable.li_profile_list1_top);
                    } else if (position != 5) {
                        viewHolder.layout.setBackgroundResource(R.drawable.li_profile_list1_mid);
                    } else {
                        viewHolder.layout.setBackgroundResource(R.drawable.li_profile_list1_bottom);
                    }
                    break;
                }
                // Second group starting at position 6: row 6 gets the top shape plus a top margin
                // that separates it from the first group, row 9 gets the bottom shape, and rows in
                // between get the middle shape.
                case 1: {
                    ViewHolder2 viewHolder2 = (ViewHolder2) holder;
                    viewHolder2.title.setText(model.getTitle());
                    viewHolder2.icon.setImageResource(model.getIcon());
                    viewHolder2.subtitle.setText(model.getSubtitle());
                    switch (position) {
                        case 6: {
                            viewHolder2.layout.setBackgroundResource(R.drawable.li_profile_list1_top);
                            float margin = 16;
                            // Converts 16 dp to pixels with the screen density, e.g. a density of
                            // 2.0 gives 32 px; the int cast truncates any fraction.
                            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics());
                            // The cast holds only while li_layout's parent in list_item_profile2
                            // is a ConstraintLayout, since the params type comes from the parent.
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewHolder2.layout.getLayoutParams();
                            params.setMargins(0, px, 0, 0);
                            viewHolder2.layout.setLayoutParams(params);
                            break;
                        }
                        case 9:
                            viewHolder2.layout.setBackgroundResource(R.drawable.li_profile_list1_bottom);
                            break;
                        default:
                            viewHolder2.layout.setBackgroundResource(R.drawable.li_profile_list1_mid);
                            break;
                    }
                    viewHolder2.layout.setOnClickListener(v -> {
                        openUp(model.getId());
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Index 5 is the last row of the first group, so any position from 6 on uses the
            // subtitle layout.
            return (position > 5) ? 1 : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView icon;
            public View layout;

            public ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.li_profile_title);
                icon = itemView.findViewById(R.id.li_profile_icon);
                layout = itemView.findViewById(R.id.li_profile_layout);
            }
        }

        public class ViewHolder2 extends RecyclerView.ViewHolder {
            public TextView title, subtitle;
            public ImageView icon;
            public ConstraintLayout layout;

            public ViewHolder2(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.li_title);
                icon = itemView.findViewById(R.id.li_icon);
                subtitle = itemView.findViewById(R.id.li_subtitle);
                layout = itemView.findViewById(R.id.li_layout);
            }
        }
    }

    /**
     * One menu row: the id openUp switches on, a title, an optional subtitle and a drawable
     * resource id. The three-argument constructor leaves subtitle null.
     */
    class ProfileModel {
        int id;
        String title, subtitle;
        int icon;

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public ProfileModel(int id, String title, int icon) {
            this.id = id;
            this.title = title;
            this.icon = icon;
        }

        public ProfileModel(int id, String title, String subtitle, int icon) {
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
            this.icon = icon;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }

    /**
     * Account history, rewards and help start activities directly; the other known ids send codes
     * 401 to 407 to MainActivity.click_event. The cast throws if the host activity is not a
     * MainActivity, and an id with no case, such as PROFILE, does nothing.
     */
    private void openUp(int id) {
        switch (id) {
            case ACCOUNT_HISTORY:
                startActivity(new Intent(getContext(), AccountHistoryActivity.class));
                break;
            case MY_REWARDS:
                startActivity(new Intent(getContext(), RewardHistoryActivity.class));
                break;
            case PRIVACY_POLICY:
                ((MainActivity) getActivity()).click_event(402);
                break;
            case TERMS_CONDITIONS:
                ((MainActivity) getActivity()).click_event(403);
                break;
            case LOGOUT:
                ((MainActivity) getActivity()).click_event(401);
                break;
            case HELP_FAQ:
                startActivity(new Intent(getContext(), HelpFaqActivity.class));
                break;
            case FACEBOOK:
                ((MainActivity) getActivity()).click_event(404);
                break;
            case INSTAGRAM:
                ((MainActivity) getActivity()).click_event(405);
                break;
            case TELEGRAM:
                ((MainActivity) getActivity()).click_event(406);
                break;
            case YOUTUBE:
                ((MainActivity) getActivity()).click_event(407);
                break;
        }
    }

    // Shortens large numbers with a k/M/B/... suffix, otherwise groups digits
    public String prettyCount(Number number) {
        // Index is the number of thousands groups: 1 for k, 2 for M, up to 6 for E. The blank at
        // index 0 is never used because a suffix applies only when base is at least 1.
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        // floor(log10(n)) is the digit count minus one, e.g. 1,500,000 gives 6. For 0, log10 is
        // negative infinity and the cast gives Integer.MIN_VALUE; for negative input, log10 is NaN
        // and the cast gives 0. In both cases the grouped branch below is taken.
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        // Values of 1000 and above get a suffix; the largest long has 19 digits, giving base 6
        // ('E'), so the length check always passes for long input.
        if (value >= 3 && base < suffix.length) {
            // Divides by 1000 to the power of base and keeps one decimal, e.g. 1,500,000 becomes
            // "1.5M" and 12,300 becomes "12.3k".
            return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            // Below 1000, prints the plain number, e.g. 999 prints as "999"; for negative input it
            // groups the digits, e.g. -5000 becomes "-5,000".
            return new DecimalFormat("#,##0").format(numValue);
        }
    }
}
