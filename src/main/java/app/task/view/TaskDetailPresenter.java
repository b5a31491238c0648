package app.task.view;

/**
 * What the task detail screen asks of its presenter.
 */
public interface TaskDetailPresenter {

    void detach();

    void loadTaskDetail(long orderId);

    void completeStep(long orderId, long stepId);
}
