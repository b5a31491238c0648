/*
 * Loads one page of task records filtered by a status value, as a signed request on the io
 * scheduler whose result is delivered on the Android main thread. The single disposable holds the
 * latest request, and detach clears the view and disposes it.
 */
package app.task.presenter;

import app.task.view.TaskRecordContract;
import app.task.view.TaskRecordView;
import app.offerwall.sdk.core.mvp.BasePresenter;
import app.offerwall.sdk.core.api.ApiClient;
import app.offerwall.sdk.core.util.RequestSigner;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskRecordPresenterImpl extends BasePresenter<TaskRecordView> implements TaskRecordContract {

    public Disposable disposable;

    public void detach() {
        view = null;
        if(disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * TaskRecordContract declares no methods, so callers reach loadTaskRecords through this class
     * type.
     */
    public void loadTaskRecords(int pageNum, int status) {
        cancelPending();
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(20));
        params.put("os", "2");
        // pageNum and status are sent as given with a fixed page size of 20; page 2 with status 1
        // sends page "2" and status "1".
        params.put("status", String.valueOf(status));
        disposable = ApiClient.getService().getTaskRecords(RequestSigner.sign(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(taskRecordListEntityApiResponse -> {
                    if (taskRecordListEntityApiResponse.getCode() == 0) {
                        if(isViewAttached()) {
                            // Code 0 without data is a page with no records.
                            view.showTaskRecordListSuccess(taskRecordListEntityApiResponse.getData() == null
                                    ? new ArrayList<>() : taskRecordListEntityApiResponse.getData().getTaskEntityList());
                        }
                    } else {
                        // Any non-zero code goes to showTaskRecordListError with that code.
                        if(isViewAttached()) {
                            view.showTaskRecordListError(taskRecordListEntityApiResponse.getCode());
                        }
                    }
                }, throwable -> {
                    // A transport failure shows the network error dialog.
                    throwable.printStackTrace();
                    if(isViewAttached()) {
                        view.showNetErrDialog();
                    }
                });

    }
}
