/*
 * Loads one task's detail by order id and marks a step of that order complete, each as a signed
 * request run on the io scheduler with results delivered on the Android main thread. Both methods
 * share the single disposable field, so starting one replaces the stored reference to the other,
 * and detach disposes whichever was stored last. In both, code 0 reaches the view's success
 * method, other codes its error method, and a transport failure the network error dialog, each
 * only while the view is attached.
 */
package app.task.presenter;

import app.task.view.TaskDetailPresenter;
import app.task.view.TaskDetailView;
import app.offerwall.sdk.core.mvp.BasePresenter;
import app.offerwall.sdk.core.api.ApiClient;
import app.offerwall.sdk.core.util.RequestSigner;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class TaskDetailPresenterImpl extends BasePresenter<TaskDetailView> implements TaskDetailPresenter {

    public Disposable disposable;

    @Override
    public void detach() {
        view = null;
        if(disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void loadTaskDetail(long orderId) {
        cancelPending();

        HashMap<String, String> params = new HashMap<>();
        // The order id is sent as decimal text under oid, so 1024 becomes "1024".
        params.put("oid", String.valueOf(orderId));

        disposable = ApiClient.getService().getTaskDetail(RequestSigner.sign(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detailEntityApiResponse -> {
                    if (detailEntityApiResponse.getCode() == 0) {
                        if(isViewAttached()) {
                            view.showTaskDetail(detailEntityApiResponse.getData());
                        }
                    } else {
                        if(isViewAttached()) {
                            view.showDetailError(detailEntityApiResponse.getCode());
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if(isViewAttached()) {
                        view.showNetErrDialog();
                    }
                });
    }

    @Override
    public void completeStep(long orderId, long stepId) {
        cancelPending();
        HashMap<String, String> params = new HashMap<>();
        params.put("oid", String.valueOf(orderId));
        // step_id names the step within the order given by oid; both longs are sent as decimal
        // strings.
        params.put("step_id", String.valueOf(stepId));
        disposable = ApiClient.getService().completeStep(RequestSigner.sign(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultResponse -> {
                    if (resultResponse.getCode() == 0) {
                        if(isViewAttached()) {
                            // onStepCompleted is declared to throw; RxJava routes an exception
                            // thrown from this consumer to the error consumer below, which prints
                            // it and shows the network error dialog.
                            view.onStepCompleted();
                        }
                    } else {
                        if(isViewAttached()) {
                            view.showStepError(resultResponse.getCode());
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if(isViewAttached()) {
                        view.showNetErrDialog();
                    }
                });
    }
}
