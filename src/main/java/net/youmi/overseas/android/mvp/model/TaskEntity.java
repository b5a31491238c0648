package net.youmi.overseas.android.mvp.model;

/**
 * A task offered to the user; its id is also the id of the user's order for it.
 */
public class TaskEntity {

    private long id;
    private String title;
    private int reward;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getReward() {
        return reward;
    }
}
