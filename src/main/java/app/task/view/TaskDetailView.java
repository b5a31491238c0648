/*
 * Callbacks TaskDetailPresenterImpl uses to deliver a task's detail, step completion, and nonzero
 * error codes.
 */
package app.task.view;

import app.offerwall.sdk.core.mvp.BaseView;
import net.youmi.overseas.android.mvp.model.TaskDetailEntity;

public interface TaskDetailView extends BaseView {

    void showTaskDetail(TaskDetailEntity result);

    void showDetailError(int errCode);

    void showStepError(int errCode);

    void onStepCompleted() throws Exception;

}
