/*
 * Scales the configuration's dp sizes by screen density, builds a rounded card outlined in the
 * accent colour with a bold title and one text line, and appends it full-width.
 */
package com.makeopinion.cpxresearchlib;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeopinion.cpxresearchlib.models.CPXCardConfiguration;

/**
 * Local stand-in for the CPX Research survey library (a survey service; no registry here serves
 * it). It fetches no surveys: it inserts one plain survey card, styled by the configuration,
 * into the given container.
 */
public class CPXResearch {

    public void insertCPXResearchCardsIntoContainer(Activity activity, LinearLayout container,
                                                    CPXCardConfiguration config) {
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = Math.round(config.getPaddingHorizontal() * density);
        int vpad = Math.round(12 * density);

        GradientDrawable background = new GradientDrawable();
        background.setColor(config.getBackgroundColor());
        background.setCornerRadius(config.getCornerRadius() * density);
        background.setStroke(Math.max(1, Math.round(density)), config.getAccentColor());

        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(background);
        card.setPadding(pad, vpad, pad, vpad);

        TextView title = new TextView(activity);
        title.setText("Surveys");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(config.getTextColor());
        TextView line = new TextView(activity);
        line.setText("Answer a short survey and earn coins.");
        line.setTextColor(config.getTextColor());
        card.addView(title);
        card.addView(line);

        container.addView(card, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
