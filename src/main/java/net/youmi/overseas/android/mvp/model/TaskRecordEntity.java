/*
 * Holds one of the user's orders as the records screens list it: its order id, title, reward, and
 * the status that files it under running or completed.
 */
package net.youmi.overseas.android.mvp.model;

/**
 * One of the user's orders: status 1 running, 2 completed.
 */
public class TaskRecordEntity {

    private long oid;
    private String title;
    private int reward;
    private int status;

    public long getOid() {
        return oid;
    }

    public String getTitle() {
        return title;
    }

    public int getReward() {
        return reward;
    }

    public int getStatus() {
        return status;
    }
}
