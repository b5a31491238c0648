/*
 * Callbacks TaskListPresenterImpl uses to deliver a non-empty task page or a nonzero error code.
 */
package app.task.view;

import java.util.List;

import app.offerwall.sdk.core.mvp.BaseView;
import net.youmi.overseas.android.mvp.model.TaskEntity;

public interface TaskListView extends BaseView {

    void showTaskListSuccess(List<TaskEntity> taskList);

    void showTaskListError(int errCode);

    void loadAntiCheating(String desc);

}
