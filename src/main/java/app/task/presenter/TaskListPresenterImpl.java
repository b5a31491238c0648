/*
 * Loads pages of the task list, sending the device's package list as a comma-separated filter with
 * each signed request. The package list is read once when the presenter is created and reused for
 * every page, and each request replaces the single disposable that detach disposes. Transport
 * failures go through handleError, which logs, prints and shows the network error dialog.
 */
package app.task.presenter;

import android.util.Log;

import app.task.view.TaskListPresenter;
import app.task.view.TaskListView;
import app.offerwall.sdk.core.api.ApiClient;
import app.offerwall.sdk.core.mvp.BasePresenter;
import app.offerwall.sdk.core.util.RequestSigner;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import net.youmi.overseas.android.YoumiOffersWallSdk;

public class TaskListPresenterImpl extends BasePresenter<TaskListView> implements TaskListPresenter {

    /**
     * Read once by the field initializer at construction; every call to loadTaskList reuses this
     * same list.
     */
    public List<String> packageNames = ApiClient.getPackageNames(YoumiOffersWallSdk.getInstance());

    public Disposable disposable;

    /**
     * Used as the error consumer; the log line carries only the message, while printStackTrace
     * writes the full trace.
     */
    private void handleError(Throwable throwable) throws Exception {
        Log.e("youmiOffersWall", "[RxJava Error:] " + throwable.getMessage());
        throwable.printStackTrace();
        if (isViewAttached()) {
            view.showNetErrDialog();
        }
    }

    @Override
    public void detach() {
        view = null;
        if(disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void loadTaskList(int pageNum) {
        cancelPending();

        HashMap<String, String> params = new HashMap<>();
        // pageNum is sent as given, with a fixed page size of 20 tasks.
        params.put("page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(20));
        params.put("os", "2");

        // comma-separated package list
        StringBuilder filteredPackages = new StringBuilder();
        int listSize = packageNames.size();
        for (int i = 0; i < listSize; i++) {
            // The separator goes after every item but the last, so ["a", "b"] joins to "a,b" and
            // an empty list sends an empty xpkgs.
            if(i != listSize - 1) {
                filteredPackages.append(packageNames.get(i)).append(",");
            }else {
                filteredPackages.append(packageNames.get(i));
            }
        }
        params.put("xpkgs", filteredPackages.toString());

        disposable = ApiClient.getService().getTaskList(RequestSigner.sign(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponse -> {
                    if (apiResponse.getCode() == 0) {
                        // only non-empty lists are shown
                        if(apiResponse.getData() != null && !apiResponse.getData().getTaskEntityList().isEmpty()) {
                            if (isViewAttached()) {
                                view.showTaskListSuccess(apiResponse.getData().getTaskEntityList());
                            }
                        }
                    } else {
                        if (isViewAttached()) {
                            view.showTaskListError(apiResponse.getCode());
                        }
                    }
                }, this::handleError);
    }
}
