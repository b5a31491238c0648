package app.task.view;

/**
 * What a task list view asks of its presenter.
 */
public interface TaskListPresenter {

    void detach();

    void loadTaskList(int pageNum);
}
