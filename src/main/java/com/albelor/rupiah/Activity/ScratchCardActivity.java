/*
 * Shows the user's scratch cards in a two-column grid and opens a claim sheet for the tapped card.
 * The loading flag toggles a shimmer placeholder, and the card list switches between the grid and
 * an empty layout. A successful claim marks the card scratched through the view model, which
 * republishes the list so the grid redraws. A sheet restored after recreation gets its claim
 * listener back.
 */
package com.albelor.rupiah.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.albelor.rupiah.R;

import java.util.List;

public class ScratchCardActivity extends AppCompatActivity {

    AppViewModel appViewModel;
    ScratchCardAdapter adapter;
    ImageView back;
    ProgressDialog progressDialog;

    SharedPreferences savep;

    SharedPreferences.Editor editor;
    ShimmerFrameLayout shimmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scatch_act);
        savep = getSharedPreferences("WF", MODE_PRIVATE);
        editor = savep.edit();

        back = findViewById(R.id.back);
        shimmer=findViewById(R.id.shimmerLayout);
        back.setOnClickListener(view -> onBackPressed());

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Scratch Cards...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


        // Scoped to this activity, so ClaimBottomSheet, which asks requireActivity() for it, gets
        // the same instance.
        appViewModel = new ViewModelProvider(this).get(AppViewModel.class);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        View no_layout=findViewById(R.id.no_layout);
        adapter = new ScratchCardAdapter(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);

        appViewModel.showProgressBar().observe(this, aBoolean -> {
            if (aBoolean){
                shimmer.startShimmer();
                shimmer.setVisibility(View.VISIBLE);
            }else{
                shimmer.stopShimmer();
                shimmer.setVisibility(View.GONE);
            }
        });

        // A fresh query runs on every creation. Because the LiveData belongs to the repository's
        // kept instance, any list already held from an earlier load is delivered at once and then
        // replaced by the new result.
        appViewModel.getScratchCards(savep.getString("objectid","")).observe(ScratchCardActivity.this, scratchCards -> {
            if (scratchCards.size() > 0) {
                // The adapter sorts this list in place, and it is the same object the repository
                // holds, so grid positions also index the repository's list.
                adapter.submitList(scratchCards);
                no_layout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

            } else {
                no_layout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

        });

        // position is the card's place in the grid at click time, and it is later passed to
        // cardScratched to mark that card.
        adapter.setOnItemClickListener((scratchCard, position) -> {

            Bundle b = new Bundle();
            b.putBoolean("status",scratchCard.isStatus());
            b.putInt("icon",scratchCard.getIcon());
            b.putString("title",scratchCard.getTitle());
            b.putString("scratch_id",scratchCard.getId());
            ClaimBottomSheet claimBottomSheet = new ClaimBottomSheet();
            claimBottomSheet.setArguments(b);
            // Back presses and outside taps don't dismiss it; its own close button or a successful
            // claim does.
            claimBottomSheet.setCancelable(false);
            claimBottomSheet.show(getSupportFragmentManager(),ClaimBottomSheet.TAG);

            claimBottomSheet.setOnClaimClickListener(new ClaimBottomSheet.OnClaimClickListener() {
                @Override
                public void onClaimClicked(View view) {
                    appViewModel.cardScratched(position);
                }
            });

        });

        // A claim sheet that the fragment manager restored with a recreated activity gets its
        // listener back; its card is looked up by id, as the grid may be in another order now.
        ClaimBottomSheet restored = (ClaimBottomSheet) getSupportFragmentManager().findFragmentByTag(ClaimBottomSheet.TAG);
        if (restored != null) {
            restored.setOnClaimClickListener(view -> {
                // The adapter's list is read at claim time, so the index found here matches the
                // list the repository holds.
                List<ScratchCard> cards = adapter.differ.getCurrentList();
                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i).getId().equals(restored.scratch_id)) {
                        appViewModel.cardScratched(i);
                    }
                }
            });
        }
    }
}
