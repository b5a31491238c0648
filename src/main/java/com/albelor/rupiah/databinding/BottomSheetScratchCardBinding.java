/*
 * Inflates bottom_sheet_scratch_card and keeps its root LinearLayout and five child views as final
 * fields, so a caller reaches the button, the close and icon images, the scratch card and the
 * title without its own lookups. inflate is the only way to get one, and the private constructor
 * only stores what inflate found.
 */
package com.albelor.rupiah.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.albelor.rupiah.R;

import dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout;

/**
 * View binding for layout bottom_sheet_scratch_card, written in the form of a generated one.
 */
public final class BottomSheetScratchCardBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ScratchCardLayout scratchCard;

  @NonNull
  public final TextView title;

  private BottomSheetScratchCardBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull ImageView close, @NonNull ImageView icon, @NonNull ScratchCardLayout scratchCard,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.close = close;
    this.icon = icon;
    this.scratchCard = scratchCard;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetScratchCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps root as the inflated LinearLayout. With true,
    // inflate would return the parent and the cast below would fail.
    View root = inflater.inflate(R.layout.bottom_sheet_scratch_card, parent, false);
    // When attachToParent is true, parent must not be null even though it is marked Nullable.
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast and the five lookups rely on the layout having a LinearLayout root and views with
    // all five ids.
    return new BottomSheetScratchCardBinding((LinearLayout) root,
        root.findViewById(R.id.button), root.findViewById(R.id.close),
        root.findViewById(R.id.icon), root.findViewById(R.id.scratch_card),
        root.findViewById(R.id.title));
  }
}
