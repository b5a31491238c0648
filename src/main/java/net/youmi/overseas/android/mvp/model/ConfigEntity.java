package net.youmi.overseas.android.mvp.model;

/**
 * The step config: how long a completed step waits for review.
 */
public class ConfigEntity {

    private int reviewHours;

    public int getReviewHours() {
        return reviewHours;
    }
}
