package com.makeopinion.cpxresearchlib.models;

/**
 * Local stand-in for the CPX Research survey library's card configuration (no registry here
 * serves that library). The stand-in draws one plain card, so it keeps what that card shows:
 * its colours, corner radius and horizontal padding.
 */
public class CPXCardConfiguration {

    private final int accentColor, backgroundColor, textColor, cornerRadius, paddingHorizontal;

    private CPXCardConfiguration(Builder b) {
        accentColor = b.accentColor;
        backgroundColor = b.backgroundColor;
        textColor = b.textColor;
        cornerRadius = b.cornerRadius;
        paddingHorizontal = b.paddingHorizontal;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /** In dp. */
    public int getCornerRadius() {
        return cornerRadius;
    }

    /** In dp. */
    public int getPaddingHorizontal() {
        return paddingHorizontal;
    }

    public static class Builder {
        private int accentColor = 0xFF1E88E5, backgroundColor = 0xFFFFFFFF, textColor = 0xFF000000;
        private int cornerRadius, paddingHorizontal;

        public Builder accentColor(int color) {
            accentColor = color;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        /** Ratings are not shown by the stand-in's plain card. */
        public Builder starColor(int color) {
            return this;
        }

        public Builder inactiveStarColor(int color) {
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        /** Promotions are not shown by the stand-in's plain card. */
        public Builder promotionAmountColor(int color) {
            return this;
        }

        /** The stand-in always inserts one card. */
        public Builder cardsOnScreen(int count) {
            return this;
        }

        public Builder cornerRadius(int dp) {
            cornerRadius = dp;
            return this;
        }

        public Builder maximumSurveys(int count) {
            return this;
        }

        public Builder paddingHorizontal(int dp) {
            paddingHorizontal = dp;
            return this;
        }

        public CPXCardConfiguration build() {
            return new CPXCardConfiguration(this);
        }
    }
}
