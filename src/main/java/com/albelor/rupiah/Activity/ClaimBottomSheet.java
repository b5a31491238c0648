/*
 * Shows one scratch card in a bottom sheet and claims its coins. The card's status, icon, title
 * and id come from the arguments. Scratching the cover enables the claim button, while an
 * already-claimed card is shown uncovered with the button disabled. A claim calls the
 * scratch_claim cloud function. On success it credits the coins in shared preferences, tells the
 * registered listener so the grid can mark the card, and replaces this sheet with
 * BottomSheetEarnedCoins showing the amount, while a progress dialog covers the wait.
 */
package com.albelor.rupiah.Activity;

import android.app.ProgressDialog;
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
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.albelor.rupiah.Helper.EncryptDecrypt;
import com.albelor.rupiah.Helper.Utils;
import com.albelor.rupiah.MainActivity;
import com.albelor.rupiah.R;
import com.albelor.rupiah.databinding.BottomSheetScratchCardBinding;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import dev.skymansandy.scratchcardlayout.listener.ScratchListener;
import dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class ClaimBottomSheet extends BottomSheetDialogFragment {

    public static final String TAG = "ClaimBottomSheet";
    public BottomSheetScratchCardBinding binding;
    AppViewModel appViewModel;
    String scratch_id;
    String title;
    int icon;
    boolean status;
    private OnClaimClickListener listener;
    ProgressDialog pro;

    SharedPreferences.Editor editor;
    SharedPreferences savep;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are the same WF preferences the activity reads objectid from. The coin and
        // Scratch_Card counters here are updated after a successful claim.
        savep = getActivity().getSharedPreferences("WF", Context.MODE_PRIVATE);
        editor = savep.edit();
        pro = new ProgressDialog(getContext());
        pro.setMessage("Please wait...");
        pro.setCancelable(false);
        pro.setCanceledOnTouchOutside(false);
        appViewModel = new ViewModelProvider(requireActivity()).get(AppViewModel.class);

        // Without arguments the fields keep their defaults: not scratched, icon 0, and a null
        // title and id.
        Bundle b = getArguments();
        if (b != null) {
            status = b.getBoolean("status");
            icon = b.getInt("icon");
            title = b.getString("title");
            scratch_id = b.getString("scratch_id");
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BottomSheetScratchCardBinding.inflate(inflater, container, false);
        binding.title.setText(title);

        Glide.with(requireContext()).load(icon).skipMemoryCache(false).into(binding.icon);

        binding.close.setOnClickListener(view -> dismiss());
        // The layout uncovers the whole card once half of it has been scratched.
        binding.scratchCard.setRevealFullAtPercent(50);
        binding.scratchCard.setScratchListener(scratchListener);
        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                claim_coins(view);
            }
        });
        return binding.getRoot();
    }

    /**
     * Claims the coins of this scratch card through the "scratch_claim" cloud function.
     */
    private void claim_coins(View view) {
        // The encrypted token is sent as txid, beside the card id as sid.
        String txid = EncryptDecrypt.getEncryptedData();
        pro.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("txid", txid);
        params.put("sid", scratch_id);
        ParseCloud.callFunctionInBackground("scratch_claim", params, new FunctionCallback<ArrayList>() {
            @Override
            public void done(ArrayList object, ParseException e) {
                // The dialog is closed before anything else, so it never stays up whatever the
                // result.
                pro.dismiss();
                if (e == null) {

                    // The reply is a list whose element 0 is the status string and element 1 the
                    // coin amount as a Number. Any other status leaves the sheet open with no
                    // message.
                    if (object.get(0).equals("success")) {
                        // For example, a reply of success and 25, with 100 coins and 3 cards
                        // stored, leaves 125 coins and 2 cards.
                        editor.putInt("coin", savep.getInt("coin", 0) + ((Number) object.get(1)).intValue()).putInt("Scratch_Card", savep.getInt("Scratch_Card", 0) - 1).apply();
                        // The listener runs before the isAdded check, so the grid still marks the
                        // card when this sheet has been detached.
                        if (listener != null) {
                            listener.onClaimClicked(view);
                        }
                        // A sheet detached while the call ran (its activity was recreated) has no
                        // fragment manager left to show the earned coins on.
                        if (!isAdded()) {
                            return;
                        }
                        // Show the earned coin details
                        BottomSheetEarnedCoins bottomSheetEarnedCoins = new BottomSheetEarnedCoins("" + object.get(1));
                        // The sheet is not cancelable, so only its close and claim buttons dismiss
                        // it.
                        bottomSheetEarnedCoins.setCancelable(false);
                        bottomSheetEarnedCoins.show(getActivity().getSupportFragmentManager(), "BottomSheetEarnedCoins");
                        // This sheet closes after the new one is shown, leaving only the earned
                        // coins on screen.
                        dismiss();
                    }
                } else {
                    // Uses the stored objectid, or the device ANDROID_ID when none is saved. The
                    // view's context stays valid after the sheet is detached.
                    String id = savep.getString("objectid", "" + Settings.Secure.getString(view.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                    Utils.bug("" + id, "Main_vdo_coins", "" + e.getMessage());
                    Toast.makeText(view.getContext(), "some issue", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closed with the sheet: the dialog is in the activity's window, which a recreation
        // removes before a running claim replies.
        pro.dismiss();
        super.onDestroy();
    }

    /**
     * Only completion is handled: it enables the claim button once the card is fully uncovered,
     * and progress and start are ignored.
     */
    ScratchListener scratchListener = new ScratchListener() {
        @Override
        public void onScratchProgress(@NonNull ScratchCardLayout scratchCardLayout, int i) {

        }

        @Override
        public void onScratchStarted() {

        }

        @Override
        public void onScratchComplete() {
            binding.button.setEnabled(true);
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so the binding exists. A claimed card is shown uncovered
        // and cannot be claimed again from here.
        if (status) {
            binding.scratchCard.revealScratch();
            binding.button.setText(getString(R.string.alreadyclained));
            binding.button.setEnabled(false);
        }
    }

    /**
     * The listener is a plain field and is not kept when the fragment is recreated, so the
     * activity sets it again on a restored sheet.
     */
    public void setOnClaimClickListener(OnClaimClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the claim button's view after a successful claim.
     */
    public interface OnClaimClickListener {
        void onClaimClicked(View view);
    }


    /**
     * Coins arrive through the constructor, which keeps them in the arguments, so a sheet that the
     * fragment manager recreates shows the same amount.
     */
    public static class BottomSheetEarnedCoins extends BottomSheetDialogFragment {

        View claimBtn;
        ImageView close;
        TextView tv_coin;
        String coins;

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
        }

        /**
         * Used when the fragment manager recreates the sheet. The coins then come from the
         * restored arguments.
         */
        public BottomSheetEarnedCoins() {
            // Empty constructor for DialogFragment
        }

        public BottomSheetEarnedCoins(String coins) {
            Bundle b = new Bundle();
            b.putString("coins", coins);
            setArguments(b);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View v = inflater.inflate(R.layout.bottom_sheet_earned_coins, container, false);
            close = v.findViewById(R.id.close);
            claimBtn = v.findViewById(R.id.claim_btn);
            tv_coin = v.findViewById(R.id.textView56);
            // This throws if no arguments were set, so the sheet must be built through the coins
            // constructor or restored with its arguments.
            coins = requireArguments().getString("coins");
            tv_coin.setText(coins);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // The coins are already credited before this sheet appears, so both buttons only close
            // it.
            claimBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            return v;
        }
    }

}
