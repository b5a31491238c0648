/*
 * Wraps one page of offered tasks, returning the stored list itself rather than a copy.
 */
package net.youmi.overseas.android.mvp.model;

import java.util.List;

/**
 * A page of tasks.
 */
public class TaskListEntity {

    private List<TaskEntity> list;

    public List<TaskEntity> getTaskEntityList() {
        return list;
    }
}
