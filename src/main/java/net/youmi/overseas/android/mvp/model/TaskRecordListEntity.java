package net.youmi.overseas.android.mvp.model;

import java.util.List;

/**
 * A page of the user's orders.
 */
public class TaskRecordListEntity {

    private List<TaskRecordEntity> list;

    public List<TaskRecordEntity> getTaskEntityList() {
        return list;
    }
}
