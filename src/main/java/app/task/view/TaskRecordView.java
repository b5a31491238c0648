/*
 * Callbacks TaskRecordPresenterImpl uses to deliver a page of task records or a nonzero error
 * code.
 */
package app.task.view;

import java.util.List;

import app.offerwall.sdk.core.mvp.BaseView;
import net.youmi.overseas.android.mvp.model.TaskRecordEntity;

public interface TaskRecordView extends BaseView {

    void showTaskRecordListSuccess(List<TaskRecordEntity> taskList);

    void showTaskRecordListError(int errCode);

}
