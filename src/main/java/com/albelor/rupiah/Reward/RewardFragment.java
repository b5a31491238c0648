/*
 * Shows the stored coin balance and a fixed list of four payout rows, all backed by the
 * SharedPreferences file "WF". Tapping a row compares "coin" with a minimum withdrawal and opens
 * either the account-entry sheet or the insufficient-coins sheet. The account sheet calls the
 * Parse cloud function "redeem_v2" and reads the first element of the reply. On "success" it
 * lowers "coin", saves the account under game + "_number" and shows the success sheet; other
 * replies open the warning or insufficient sheets. Each sheet keeps its data in an arguments
 * Bundle, so the fragment manager can rebuild it through the no-arg constructor.
 */
package com.albelor.rupiah.Reward;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.albelor.rupiah.Helper.Utils;
import com.albelor.rupiah.R;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the balance label, the payout list and the history link. savep and tv_coin are set in
 * onCreateView, and updatecoin and the adapter's click handler read them, so both depend on
 * onCreateView having run.
 */
public class RewardFragment extends Fragment {
    SharedPreferences savep;
    SharedPreferences.Editor editor;
    TextView tv_coin;
    RecyclerView recyclerView;
    View rewardHistory;

    /**
     * The same ArrayList instance is handed to RedeemAdapter, so populateList's clear-and-refill
     * changes the adapter's data in place rather than replacing it.
     */
    List<RedeemModel> list = new ArrayList<RedeemModel>();
    RedeemAdapter adapter;

    public RewardFragment() {

    }

    @Override
    public void onResume() {
        // Re-reads the balance each time the fragment resumes, for example after returning from
        // RewardHistoryActivity, so the label follows changes that the sheets wrote to "coin".
        super.onResume();
        updatecoin();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_reward, container, false);

        // "WF" is the same preferences file that every sheet below opens, so a balance or redeem
        // count written there by a sheet is what this fragment reads back.
        savep = getActivity().getSharedPreferences("WF", Context.MODE_PRIVATE);
        editor = savep.edit();

        recyclerView = view.findViewById(R.id.recyclerView);
        rewardHistory = view.findViewById(R.id.constraintLayout8);
        tv_coin = view.findViewById(R.id.textView24);

        // updatecoin needs both savep and tv_coin, so it has to stay after the preferences lookup
        // and the findViewById calls above.
        updatecoin();
        // The list is filled before the adapter is built, so the first layout pass already has all
        // four rows.
        populateList();
        adapter = new RedeemAdapter(getContext(), list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        rewardHistory.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), RewardHistoryActivity.class));
        });

        return view;
    }

    public void updatecoin() {
        // Concatenating with "" turns the int into text; passing the int directly to setText would
        // make it a string resource id. A missing "coin" key shows 0.
        tv_coin.setText("" + savep.getInt("coin", 0));
    }

    private void populateList() {
        // Clearing first keeps a repeated call from adding duplicate rows. This can happen when
        // the view is rebuilt while this fragment instance, and with it the list, survives.
        list.clear();

        // Each row takes its title and subtitle from string resources, plus an icon drawable and
        // an rno string. The rno is what the account sheet receives as game, sends to the server
        // and uses in the key game + "_number".
        list.add(new RedeemModel(getString(R.string.rf1), getString(R.string.rf5), R.drawable.ic_dana, "Dana"));
        list.add(new RedeemModel(getString(R.string.rf2), getString(R.string.rf6), R.drawable.ic_ovo, "OVO"));
        list.add(new RedeemModel(getString(R.string.rf3), getString(R.string.rf7), R.drawable.ic_gopay, "Gopay"));
        list.add(new RedeemModel(getString(R.string.rf4), getString(R.string.rf8), R.drawable.ic_shope, "Shopee"));
    }

    /**
     * Holds the data for one row. The constructor takes icon before rno, which is a different
     * order from the field declarations.
     */
    class RedeemModel {
        String title;
        String subtitle;
        String rno;
        int icon;

        public RedeemModel(String title, String subtitle, int icon, String rno) {
            this.title = title;
            this.subtitle = subtitle;
            this.icon = icon;
            this.rno = rno;
        }

        public String getRno() {
            return rno;
        }

        public void setRno(String rno) {
            this.rno = rno;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }

    /**
     * An inner, non-static class, so its click handler can read the fragment's savep and call
     * getActivity on it.
     */
    class RedeemAdapter extends RecyclerView.Adapter<RedeemAdapter.ViewHolder> {
        Context context;
        List<RedeemModel> list;

        public RedeemAdapter(Context context, List<RedeemModel> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_redeem, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // position indexes the list shared with the fragment, so a row's data is whatever
            // populateList last put there.
            RedeemModel redeemModel = list.get(position);

            holder.title.setText(redeemModel.getTitle());
            holder.subtitle.setText(redeemModel.getSubtitle());
            holder.icon.setImageResource(redeemModel.getIcon());

            holder.layout.setOnClickListener(v -> {
                String minKey = "min_withdraw_new";
                // The minimum depends on the stored "redeem" count: while it is 0 the key
                // "min_withdraw_new" applies, otherwise "min_withdraw".
                if (savep.getInt("redeem", 0) != 0) {
                    minKey = "min_withdraw";
                }
                // For example, with redeem 0, coin 500 and min_withdraw_new 300, 500 >= 300 opens
                // the account sheet; with coin 200 the insufficient sheet shows 300. A missing
                // minimum key reads as 0, so any balance of 0 or more passes.
                if (savep.getInt("coin", 0) >= savep.getInt(minKey, 0)) {
                    // The row's rno is handed over as the sheet's game.
                    BottomSheetUsername bottomSheetUsername = new BottomSheetUsername(redeemModel.getRno());
                    bottomSheetUsername.show(getActivity().getSupportFragmentManager(), "BottomSheetUsername");
                } else {
                    BottomSheetInsufficient bottomSheetInsufficient = new BottomSheetInsufficient(savep.getInt(minKey, 0));
                    bottomSheetInsufficient.show(getActivity().getSupportFragmentManager(), "BottomSheetInsufficient");
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up the row's four views once, when the holder is created, so binding only sets
         * their contents.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView title, subtitle;
            public ImageView icon;
            public View layout;

            public ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.li_redeem_title);
                subtitle = itemView.findViewById(R.id.li_redeem_subtitle);
                icon = itemView.findViewById(R.id.li_redeem_icon);
                layout = itemView.findViewById(R.id.li_redeem_layout);
            }
        }
    }

    /**
     * Collects the account number, shows the capped amount and runs the redeem request. While the
     * request is in flight, pro blocks the screen.
     */
    public static class BottomSheetUsername extends BottomSheetDialogFragment {

        ImageView close;
        TextView howToGet, bsTitle, incorrect, note, tv_button;
        EditText usernameET;
        View saveBtn;
        String game;
        ProgressDialog pro;
        SharedPreferences savep;
        SharedPreferences.Editor editor;

        /**
         * game is stored in the arguments Bundle rather than only in a field, so it survives when
         * the sheet is rebuilt through the no-arg constructor.
         */
        public BottomSheetUsername(String game) {
            Bundle b = new Bundle();
            b.putString("game", game);
            setArguments(b);
        }

        /**
         * A public no-arg constructor lets the fragment manager recreate the sheet. In that case
         * game comes back from the arguments.
         */
        public BottomSheetUsername() {

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set before the dialog is created, so that the dialog takes the style.
            setStyle(STYLE_NORMAL, R.style.DialogStyle);
            // requireArguments throws IllegalStateException when no arguments were set. The sheet
            // therefore has to be created through the one-argument constructor or restored by the
            // fragment manager.
            game = requireArguments().getString("game");
        }

        @Override
        public void onDestroyView() {
            // Closed with the sheet: the dialog is in the activity's window, which a recreation
            // removes before a running redeem replies.
            pro.dismiss();
            super.onDestroyView();
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState
        ) {
            //Inflate layout
            View view = inflater.inflate(R.layout.bottom_sheet_freefire_username, container, false);

            // The progress dialog cannot be cancelled by the back key or by an outside touch. It
            // closes only through the dismiss calls in the callback and in onDestroyView.
            pro = new ProgressDialog(getActivity());
            pro.setMessage(getString(R.string.pls_wait));
            pro.setCancelable(false);
            pro.setCanceledOnTouchOutside(false);

            close = view.findViewById(R.id.close);
            howToGet = view.findViewById(R.id.textView118);
            bsTitle = view.findViewById(R.id.textView44);
            usernameET = view.findViewById(R.id.username_edittext);
            incorrect = view.findViewById(R.id.textView117);
            note = view.findViewById(R.id.textView119);
            tv_button = view.findViewById(R.id.textView43);
            saveBtn = view.findViewById(R.id.next_btn);
            savep = getActivity().getSharedPreferences("WF", Context.MODE_PRIVATE);
            editor = savep.edit();

            incorrect.setVisibility(View.GONE);
            saveBtn.setEnabled(false);

            close.setOnClickListener(v -> dismiss());

            // The hint, the note and the title are each built as two string resources placed
            // around game.
            usernameET.setHint(getString(R.string.rf11) + game + getString(R.string.rf12));
            note.setText(getString(R.string.rf13) + game + getString(R.string.rf14));

            bsTitle.setText(getString(R.string.rf9) + game + getString(R.string.rf10));

            // A number saved by an earlier successful redeem for this game is prefilled, and the
            // button is enabled at once, without the length check the watcher applies.
            if (savep.getString(game + "_number", "").length() != 0) {
                usernameET.setText(savep.getString(game + "_number", ""));
                saveBtn.setEnabled(true);
            }

            // Redeem amount is capped at max_withdraw
            int temp = savep.getInt("coin", 0);
            // Caps the amount at max_withdraw. For example, with 1500 coins and max_withdraw 1000,
            // temp becomes 1000, the notice appears and the button shows 1000. The amount is used
            // for the button, the success sheet and the stored balance; the server call sends no amount.
            if (temp > savep.getInt("max_withdraw", 0)){
                temp = savep.getInt("max_withdraw", 0);
                incorrect.setVisibility(View.VISIBLE);
                incorrect.setText(getString(R.string.rf15) + temp + getString(R.string.rf16));
            }
            // The button shows the capped amount, or the full balance when it does not exceed
            // max_withdraw.
            tv_button.setText(getString(R.string.rf17) + temp);

            usernameET.addTextChangedListener(new TextWatcher() {
                                                  @Override
                                                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                  }

                                                  @Override
                                                  public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                      // Only lengths 8 through 13 enable the button. For
                                                      // example, 7 characters disable it, 13 enable it and
                                                      // 14 disable it again.
                                                      saveBtn.setEnabled(s.length() > 7 && s.length() < 14);
                                                  }

                                                  @Override
                                                  public void afterTextChanged(Editable editable) {
                                                  }
                                              });

            // temp is reassigned above, so the anonymous listener captures this effectively final
            // copy instead.
            int finalTemp = temp;
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pro.show();
                    // The typed text goes out as the account. The amount is the capped value
                    // computed when the view was built, not a fresh read of "coin".
                    start_redeem(usernameET.getText().toString(), game, finalTemp);
                }
            });

            return view;
        }

        private void start_redeem(String mobile, String game, int amount) {
            // The request carries the account, the game and a fixed Long under "version". The
            // reply is read as a list whose first element is a status string.
            Map<String, Object> map = new HashMap<>();
            map.put("account", mobile);
            map.put("game", game);
            map.put("version", 8L);

            ParseCloud.callFunctionInBackground("redeem_v2", map, new FunctionCallback<ArrayList>() {
                @Override
                public void done(ArrayList object, ParseException e) {
                    // e == null means the function returned a result, and the status in
                    // object.get(0) then picks the branch. Any error is handled in the else branch
                    // at the end.
                    if (e == null) {
                        pro.dismiss();
                        if (object.get(0).equals("success")) {
                            // The "redeem" count, which decides between min_withdraw_new and
                            // min_withdraw in the adapter, goes up only when "liveq" is false or
                            // missing.
                            if (!savep.getBoolean("liveq", false)) {
                                editor.putInt("redeem", savep.getInt("redeem", 0) + 1).apply();
                            }
                            editor.putString(game + "_number", mobile).apply();
                            // For example, with coin 1500 and max_withdraw 1000, amount is 1000
                            // and the stored coin becomes 500. These writes come before the
                            // isAdded check, so they apply even when the sheet has already been
                            // detached.
                            editor.putInt("coin", savep.getInt("coin", 0) - amount).apply();
                            // A sheet detached while the call ran (its activity was recreated)
                            // has no activity left to show the next sheet on.
                            if (!isAdded()) {
                                return;
                            }
                            BottomSheetRedeemSuccess bottomSheetRedeemSuccess = new BottomSheetRedeemSuccess(amount, game);
                            bottomSheetRedeemSuccess.setCancelable(false);
                            bottomSheetRedeemSuccess.show(getActivity().getSupportFragmentManager(), "BottomSheetRedeemSuccess");
                            // The sheet dismisses itself after showing the success sheet, so the
                            // success sheet takes its place.
                            dismiss();

                        } else if (!isAdded()) {
                            // Detached as above: a refusal has nowhere to show either.
                            return;
                        } else if (object.get(0).equals("block")) {
                            show_error(getString(R.string.rf18), getString(R.string.rf19));

                        } else if (object.get(0).equals("daily_limit")) {
                            show_error(getString(R.string.rf20), getString(R.string.rf21));
                        } else if (object.get(0).equals("less")) {
                            // For "less", the second element of the reply is cast to int and shown
                            // as the required coin count.
                            BottomSheetInsufficient bottomSheetInsufficient = new BottomSheetInsufficient((int) object.get(1));
                            bottomSheetInsufficient.show(getActivity().getSupportFragmentManager(), "BottomSheetInsufficient");

                        } else if (object.get(0).equals("acc")) {
                            show_error(getString(R.string.rf22), getString(R.string.rf23));

                        } else {
                            // Any status not matched above falls through to a generic toast.
                            toast(getString(R.string.something_wrong));
                        }

                    } else {
                        // The report id is the stored "objectid", or the device ANDROID_ID when
                        // none is stored. The dialog's context stays valid after a detach.
                        Utils.bug("" + savep.getString("objectid", "" + Settings.Secure.getString(pro.getContext().getContentResolver(), Settings.Secure.ANDROID_ID)), "redeem", e.getMessage() + "");
                        pro.dismiss();
                        if (isAdded()) {
                            toast(getString(R.string.something_wrong));
                        }
                    }
                }
            });
        }

        /**
         * Uses getActivity, so it is reached only after the isAdded check in the callback.
         */
        private void show_error(String title, String body) {
            BottomSheetWarning bottomSheetWarning = new BottomSheetWarning(title, body);
            bottomSheetWarning.show(getActivity().getSupportFragmentManager(), "BottomSheetWarning");
        }

        private void toast(String msg) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Tells the user how many coins are required. The close icon and the button both just dismiss
     * the sheet.
     */
    public static class BottomSheetInsufficient extends BottomSheetDialogFragment {
        int req_coin;
        ImageView close;
        View okay;

        public BottomSheetInsufficient(int req_coin) {
            Bundle b = new Bundle();
            b.putInt("req_coin", req_coin);
            setArguments(b);
        }

        /**
         * Lets the fragment manager recreate the sheet; req_coin comes back from the arguments.
         */
        public BottomSheetInsufficient() {
        }


        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState
        ) {
            //Inflate layout
            View view = inflater.inflate(R.layout.bottom_sheet_insufficient_coins, container, false);

            TextView tv_msg = view.findViewById(R.id.textView57);
            TextView tv_note = view.findViewById(R.id.textView82);
            // req_coin is read from the arguments in onCreateView, so a rebuilt sheet shows the
            // same value. The note text is cleared.
            req_coin = requireArguments().getInt("req_coin");
            tv_msg.setText(getString(R.string.rf27) + req_coin);
            tv_note.setText("");

            close = view.findViewById(R.id.close);
            okay = view.findViewById(R.id.close_btn);
            close.setOnClickListener(v -> dismiss());
            okay.setOnClickListener(v -> dismiss());

            return view;
        }
    }

    /**
     * Confirms a successful redeem. Both buttons open RewardHistoryActivity and then dismiss the
     * sheet.
     */
    public static class BottomSheetRedeemSuccess extends BottomSheetDialogFragment {
        int amount;
        String game;

        TextView tv_msg, tv_title;


        public BottomSheetRedeemSuccess(int amount, String game) {
            Bundle b = new Bundle();
            b.putInt("amount", amount);
            b.putString("game", game);
            setArguments(b);
        }

        /**
         * Lets the fragment manager recreate the sheet; amount and game come back from the
         * arguments.
         */
        public BottomSheetRedeemSuccess() {
        }


        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState
        ) {
            //Inflate layout
            View view = inflater.inflate(R.layout.bottom_sheet_redeem_success, container, false);

            tv_title = view.findViewById(R.id.textView56);
            tv_msg = view.findViewById(R.id.textView57);
            amount = requireArguments().getInt("amount");
            game = requireArguments().getString("game");

            // For example, amount 1000 gives "Rp1000", followed by rf24, the game and rf25.
            tv_msg.setText("Rp" + amount + getString(R.string.rf24) + game + getString(R.string.rf25));
            tv_title.setText(getString(R.string.rf26));

            view.findViewById(R.id.close).setOnClickListener(v -> {
                // The close icon adds the extra "typ" set to "reward", while the bottom button
                // starts the same activity with no extra.
                startActivity(new Intent(getActivity(), RewardHistoryActivity.class).putExtra("typ", "reward"));
                dismiss();
            });

            view.findViewById(R.id.close_btn).setOnClickListener(v -> {
                startActivity(new Intent(getActivity(), RewardHistoryActivity.class));
                dismiss();
            });

            return view;
        }
    }

    /**
     * Shows a title and message chosen by the redeem callback, for example for the "block",
     * "daily_limit" and "acc" replies.
     */
    public static class BottomSheetWarning extends BottomSheetDialogFragment {
        String msg, title;

        TextView tv_msg, tv_title;
        ImageView close;
        View closeBtn;

        public BottomSheetWarning(String title, String msg) {
            Bundle b = new Bundle();
            b.putString("msg", msg);
            b.putString("title", title);
            setArguments(b);
        }

        /**
         * Lets the fragment manager recreate the sheet; title and msg come back from the arguments.
         */
        public BottomSheetWarning() {
        }


        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState
        ) {
            View view = inflater.inflate(R.layout.bottom_sheet_warning, container, false);

            close = view.findViewById(R.id.close);
            closeBtn = view.findViewById(R.id.close_btn);
            tv_msg = view.findViewById(R.id.textView57);
            tv_title = view.findViewById(R.id.textView56);
            // Both strings come from the arguments, so a sheet rebuilt by the fragment manager
            // shows the same text.
            msg = requireArguments().getString("msg");
            title = requireArguments().getString("title");

            tv_title.setText(title);
            tv_msg.setText(msg);

            close.setOnClickListener(v -> dismiss());
            closeBtn.setOnClickListener(v -> dismiss());

            return view;
        }
    }

}
