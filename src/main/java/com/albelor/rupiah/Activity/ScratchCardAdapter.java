/*
 * Grid adapter whose rows come from an AsyncListDiffer. submitList orders the cards, hands them to
 * the differ and rebinds. Each view holder shows a card's title and icon, hides the cover on
 * scratched cards, and passes taps with the row's current position to the registered listener.
 */
package com.albelor.rupiah.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.albelor.rupiah.databinding.ListItemScratchCardBinding;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ScratchCardAdapter extends RecyclerView.Adapter<ScratchCardAdapter.ViewHolder> {
    private final Context context;
    private OnItemClickListener listener;

    /**
     * Two rows are the same card when their ids match. Whether the content changed rests on
     * ScratchCard's equals.
     */
    DiffUtil.ItemCallback<ScratchCard> DIFF_CALLBACK = new DiffUtil.ItemCallback<ScratchCard>() {
        @Override
        public boolean areItemsTheSame(@NonNull ScratchCard oldItem, @NonNull ScratchCard newItem) {
            return Objects.equals(oldItem.getId(), newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull ScratchCard oldItem, @NonNull ScratchCard newItem) {
            return Objects.equals(oldItem, newItem);
        }
    };

    AsyncListDiffer<ScratchCard> differ = new AsyncListDiffer<>(this, DIFF_CALLBACK);

    public ScratchCardAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ListItemScratchCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(differ.getCurrentList().get(position));
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    /**
     * Sorts the caller's list in place, so its order changes for every holder of that list.
     */
    public void submitList(List<ScratchCard> list) {
        Collections.sort(list, (scratchCard, t1) -> Boolean.compare(t1.isStatus(), scratchCard.isStatus()));
        // The sort puts scratched cards first, keeping their order within each group. Reversing
        // then puts unscratched cards first, with each group reversed. For example, A new, B
        // scratched, C new sorts to B, A, C and ends as C, A, B.
        Collections.reverse(list);
        differ.submitList(list);
        // Rebinds every row at once instead of waiting for the differ's background diff.
        notifyDataSetChanged();
    }

    public void setScratched(int position) {
        differ.getCurrentList().get(position).setStatus(true);
        notifyItemChanged(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ListItemScratchCardBinding binding;

        public ViewHolder(@NonNull ListItemScratchCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void setData(ScratchCard scratchCard) {
            // The cover hides the prize until the card is scratched. Holders are reused, so both
            // branches set the visibility.
            if (scratchCard.isStatus()) {
                binding.coverup.setVisibility(View.GONE);
            } else {
                binding.coverup.setVisibility(View.VISIBLE);
            }

            binding.title.setText(scratchCard.getTitle());
            Glide.with(context).load(scratchCard.getIcon()).skipMemoryCache(false).into(binding.icon);
            binding.card.setOnClickListener(view -> {
                // The position is read at click time because rows may have moved since binding.
                // NO_POSITION, returned during a pending layout, is ignored.
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(scratchCard, position);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ScratchCard scratchCard, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
