/*
 * Holds one order as the detail screen shows it: its title, reward and status, plus the steps of
 * its task. Each step has an id, title, reward and done flag, and every field is read through
 * getters only.
 */
package net.youmi.overseas.android.mvp.model;

import java.util.List;

/**
 * An order with its task's steps, each done or not.
 */
public class TaskDetailEntity {

    private String title;
    private int reward;
    private int status;
    private List<Step> steps;

    public String getTitle() {
        return title;
    }

    public int getReward() {
        return reward;
    }

    public int getStatus() {
        return status;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public static class Step {

        private long id;
        private String title;
        private int reward;
        /**
         * When true, the detail screen's button for this step reads Done and is disabled.
         */
        private boolean done;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getReward() {
            return reward;
        }

        public boolean isDone() {
            return done;
        }
    }
}
