/*
 * Declares the callbacks MainPresenterImpl uses to hand registration, task, record, config and
 * local step results or error codes to the main screen. Each error method receives the nonzero
 * response code, and showTaskRecords gets an empty list when a successful response carries no
 * data.
 */
package app.task.view;

import java.util.List;

import app.offerwall.sdk.core.mvp.BaseView;
import net.youmi.overseas.android.mvp.model.ConfigEntity;
import net.youmi.overseas.android.mvp.model.TaskListEntity;
import net.youmi.overseas.android.mvp.model.TaskRecordEntity;

public interface MainView extends BaseView {

    void showRegisterError(int errCode);

    void showTaskRecords(List<TaskRecordEntity> taskList);

    void showTaskList(TaskListEntity taskList);

    void showTaskListError(int errCode);

    void showCustomerServiceUrl(String customerServiceUrl);

    void showUserAgreementUrl(String userAgreementUrl);

    void showTaskRecordError(int errCode);

    void showCurrencyName(String currencyName);

    void showConfig(ConfigEntity config);

    void showConfigError(int errCode);

    /**
     * Receives the nonzero code from the local step request.
     */
    void showLocalStepError(int errCode);

}
