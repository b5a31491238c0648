/*
 * Inflates list_item_scratch_card and keeps its root FrameLayout and four child views as final
 * fields for the code that fills a scratch card row: card, coverup, icon and title. inflate is the
 * only way to get one.
 */
package com.albelor.rupiah.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.albelor.rupiah.R;

/**
 * View binding for layout list_item_scratch_card, written in the form of a generated one.
 */
public final class ListItemScratchCardBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout card;

  @NonNull
  public final ImageView coverup;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private ListItemScratchCardBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout card,
      @NonNull ImageView coverup, @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.card = card;
    this.coverup = coverup;
    this.icon = icon;
    this.title = title;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemScratchCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps root as the layout's own FrameLayout. Attaching here would make
    // inflate return parent instead, and the cast below would fail.
    View root = inflater.inflate(R.layout.list_item_scratch_card, parent, false);
    // When attachToParent is true, parent must not be null despite its Nullable mark.
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast and lookups rely on the layout having a FrameLayout root and views with all four
    // ids.
    return new ListItemScratchCardBinding((FrameLayout) root, root.findViewById(R.id.card),
        root.findViewById(R.id.coverup), root.findViewById(R.id.icon),
        root.findViewById(R.id.title));
  }
}
