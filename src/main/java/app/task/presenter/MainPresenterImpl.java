/*
 * Drives the main screen: it registers the device with a signed request carrying device, locale,
 * network and root details. On success it stores the returned credentials in AppState and starts
 * six follow-up requests: local step settings, config, SDK report, package upload, task records
 * and the home task list. Every request runs on the io scheduler and delivers its result on the
 * Android main thread, where the view is called only while isViewAttached holds. Each request
 * overwrites the shared disposable field, and the register chain also collects its follow-ups in
 * followUps so detach can dispose them together.
 */
package app.task.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import app.task.view.MainPresenter;
import app.task.view.MainView;
import app.offerwall.sdk.core.AppState;
import app.offerwall.sdk.core.api.ApiClient;
import app.offerwall.sdk.core.mvp.BasePresenter;
import app.offerwall.sdk.core.model.ApiResponse;
import app.offerwall.sdk.core.util.RequestSigner;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.youmi.overseas.android.YoumiOffersWallSdk;
import net.youmi.overseas.android.mvp.model.ConfigEntity;
import net.youmi.overseas.android.mvp.model.LocalStepEntity;
import net.youmi.overseas.android.mvp.model.SdkRegisterEntity;
import net.youmi.overseas.android.utils.NetworkTypeEnum;

public class MainPresenterImpl extends BasePresenter<MainView> implements MainPresenter {

    /**
     * Every request below overwrites this field; the register chain's follow-ups are kept in
     * followUps too, so that detach disposes them all.
     */
    public Disposable disposable;
    /**
     * Holds the subscriptions started by handleRegister, one per follow-up request, in the order
     * they were started.
     */
    private final CompositeDisposable followUps = new CompositeDisposable();

    @Override
    public void detach() {
        view = null;
        if(disposable != null) {
            // Only the most recently started request is held in this field; the earlier follow-ups
            // started by handleRegister are reached through followUps below.
            disposable.dispose();
            disposable = null;
        }
        // clear disposes every held subscription but leaves the container usable, so a later
        // register on the same presenter can add new follow-ups.
        followUps.clear();
    }

    // Registers the device with the server
    @Override
    public void register() {
        // Stays empty if the host package's install time cannot be looked up.
        String installTime = "";
        cancelPending();

        HashMap<String, String> params = new HashMap<>();
        params.put("aid", AppState.getInstance().aid);
        params.put("osv", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);

        // This context from the SDK singleton supplies the content resolver, package name and
        // package manager used below.
        Context context = YoumiOffersWallSdk.getInstance();
        String deviceName;
        try {
            // the bluetooth name is only read below API 31
            if (Build.VERSION.SDK_INT < 31) {
                deviceName = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
            } else {
                deviceName = "";
            }
        } catch (Exception e) {
            // Any failure reading the setting sends an empty device name rather than stopping
            // registration.
            e.printStackTrace();
            deviceName = "";
        }
        params.put("device_name", deviceName);
        params.put("gaid", AppState.getInstance().gaid);

        String androidId;
        try {
            androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            // A failure reading android_id is caught and the value is sent as an empty string.
            e.printStackTrace();
            androidId = "";
        }
        params.put("android_id", androidId);

        params.put("package", context != null ? context.getPackageName() : "");
        params.put("third_uid", AppState.getInstance().thirdUid);
        params.put("lang", Locale.getDefault().getLanguage());
        params.put("device_country", Locale.getDefault().getCountry());

        try {
            long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Formats the install time as year-month-day followed by 24-hour hours, minutes and
            // seconds, in the default time zone.
            installTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(firstInstallTime));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("first_install_time", installTime);

        NetworkTypeEnum networkType = ApiClient.getNetworkType(YoumiOffersWallSdk.getInstance());
        // Maps the network type to a label; for example MOBILE_4G gives "4G" and WIFI gives
        // "wifi", and any value not listed, including null, falls through to "no_network".
        params.put("network",
                networkType == NetworkTypeEnum.MOBILE_2G ? "2G"
                : networkType == NetworkTypeEnum.MOBILE_3G ? "3G"
                : networkType == NetworkTypeEnum.MOBILE_4G ? "4G"
                : networkType == NetworkTypeEnum.MOBILE_5G ? "5G"
                : networkType == NetworkTypeEnum.MOBILE ? "mobile"
                : networkType == NetworkTypeEnum.WIFI ? "wifi"
                : networkType == NetworkTypeEnum.UNKNOWN ? "unknown" : "no_network");

        // rooted if the build has test keys, an su binary exists, or the extra check reports root
        boolean rooted = false;
        String buildTags = Build.TAGS;
        // Build.TAGS can be null, so it is checked before contains; test-keys alone marks the
        // device rooted and skips the file checks.
        if (buildTags != null && buildTags.contains("test-keys")) {
            rooted = true;
        } else {
            String[] suPaths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                    "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
                    "/data/local/su", "/su/bin/su"};
            // The first su path found to exist sets rooted and stops the scan.
            for (String suPath : suPaths) {
                if (new File(suPath).exists()) {
                    rooted = true;
                    break;
                }
            }
            // ApiClient.isRooted is consulted only when neither the build tags nor an su file
            // already marked the device.
            if (!rooted && ApiClient.isRooted()) {
                rooted = true;
            }
        }
        // Sent as "1" for a rooted device and "0" otherwise.
        params.put("is_root", rooted ? "1" : "0");

        // A successful response goes to handleRegister on the main thread; a transport failure
        // prints the error and shows the network error dialog.
        disposable = ApiClient.getService().register(RequestSigner.sign(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleRegister,
                        throwable -> {
                    throwable.printStackTrace();
                    if (isViewAttached()) {
                        view.showNetErrDialog();
                    }
                });
    }

    @Override
    public void reportInstall() {
        // Passes null parameters to RequestSigner.sign; the response body is ignored and a failure
        // is only printed, with no dialog.
        disposable = ApiClient.getService().reportInstall(RequestSigner.sign(null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integerApiResponse -> { },
                        Throwable::printStackTrace);
    }

    @Override
    public void loadStepConfig() {
        disposable = ApiClient.getService().getConfig(RequestSigner.sign(null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(configEntityApiResponse -> {
                    // Code 0 hands the config to the view and any other code goes to
                    // showConfigError; a transport failure is only printed.
                    if (configEntityApiResponse.getCode() == 0) {
                        ConfigEntity data = configEntityApiResponse.getData();
                        if (isViewAttached()) {
                            view.showConfig(data);
                        }
                    } else {
                        if (isViewAttached()) {
                            view.showConfigError(configEntityApiResponse.getCode());
                        }
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void loadTaskRecords() {
        cancelPending();

        HashMap<String, String> params = new HashMap<>();
        // Asks for the first page of 20 records with status 1; page and status are fixed here,
        // unlike the record presenter that takes them as arguments.
        params.put("page", "1");
        params.put("page_size", String.valueOf(20));
        params.put("os", "2");
        params.put("status", String.valueOf(1));
        disposable = ApiClient.getService().getTaskRecords(RequestSigner.sign(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(taskRecordListResponse -> {
                    // Non-zero codes go to showTaskRecordError; a transport failure is only
                    // printed and shows no dialog.
                    if (taskRecordListResponse.getCode() == 0) {
                        if (isViewAttached()) {
                            // Code 0 without data is a page with no records.
                            view.showTaskRecords(taskRecordListResponse.getData() == null
                                    ? new ArrayList<>() : taskRecordListResponse.getData().getTaskEntityList());
                        }
                    } else {
                        if (isViewAttached()) {
                            view.showTaskRecordError(taskRecordListResponse.getCode());
                        }
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void loadTaskList() {
        // The home list request passes null to RequestSigner.sign; a transport failure prints the
        // error and shows the network error dialog.
        disposable = ApiClient.getService().getHomeTaskList(RequestSigner.sign(null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(taskListEntityApiResponse -> {
                    // Code 0 with null data or an empty task list calls no view method at all.
                    if (taskListEntityApiResponse.getCode() == 0) {
                        // only non-empty lists are shown
                        if(taskListEntityApiResponse.getData() != null && !taskListEntityApiResponse.getData().getTaskEntityList().isEmpty()) {
                            if (isViewAttached()) {
                                view.showTaskList(taskListEntityApiResponse.getData());
                            }
                        }
                    } else {
                        if (isViewAttached()) {
                            view.showTaskListError(taskListEntityApiResponse.getCode());
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if(isViewAttached()) {
                        view.showNetErrDialog();
                    }
                });
    }

    // Sends the package list together with the host package name
    @Override
    public void uploadPackages() {
        HashMap<String, String> params = new HashMap<>();

        // The list comes from ApiClient.getPackageNames using the SDK context.
        List<String> packageNames = ApiClient.getPackageNames(YoumiOffersWallSdk.getInstance());

        StringBuilder xpkgs = new StringBuilder();
        int size = packageNames.size();
        // comma-separated package list
        for (int i = 0; i < size; i++) {
            String item = packageNames.get(i);
            // The separator is added after every item but the last, so ["a", "b", "c"] gives
            // "a,b,c" and an empty list gives an empty string.
            if(i != size - 1) {
                xpkgs.append(item).append(",");
            }else {
                xpkgs.append(item);
            }
        }
        params.put("xpkgs", xpkgs.toString());
        // up carries the host app's own package name.
        params.put("up", YoumiOffersWallSdk.getInstance().getPackageName());
        disposable = ApiClient.getService().uploadPackages(RequestSigner.sign(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<?>>() {
                               @Override
                               public void accept(ApiResponse<?> apiResponse) throws Exception {
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
    }

    @Override
    public void loadLocalStep() {
        cancelPending();

        HashMap<String, String> params = new HashMap<>();
        params.put("aid", AppState.getInstance().aid);

        // this request is sent without signing
        disposable = ApiClient.getService().getLocalStep(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleLocalStep
                , throwable -> {
                            throwable.printStackTrace();
                    if (isViewAttached()) {
                        view.showNetErrDialog();
                    }
                });
    }

    @Override
    public void reportSdk() {
        HashMap<String, String> params = new HashMap<>();
        // sdk is sent as "1"; the response is ignored, but a failure shows the network error
        // dialog.
        params.put("sdk", "1");
        disposable = ApiClient.getService().reportSdk(RequestSigner.sign(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<?>>() {
                               @Override
                               public void accept(ApiResponse<?> apiResponse) throws Exception {
                               }
                           },
                        throwable -> {
                            throwable.printStackTrace();
                            if (isViewAttached()) {
                                view.showNetErrDialog();
                            }
                        });
    }

    // Stores the registration result and starts the follow-up requests
    private void handleRegister(ApiResponse<SdkRegisterEntity> response) throws Exception {
        // Only code 0 stores credentials and starts the follow-ups; any other code goes to
        // showRegisterError and leaves AppState unchanged.
        if (response.getCode() == 0) {
            try {
                SdkRegisterEntity data = response.getData();
                // AppState is filled before any follow-up starts, so every follow-up request is
                // built after appId, signKey and token are stored.
                AppState.getInstance().appId = data.getAppId();
                // The sign key is stored in the form returned by ApiClient.decodeSignKey, not as
                // received.
                AppState.getInstance().signKey = ApiClient.decodeSignKey(data.getSignKey());
                AppState.getInstance().token = data.getToken();

                // A user id of 0 leaves the userId already in AppState unchanged; any other value,
                // for example 42, is stored as "42".
                if(data.getUserId() != 0) {
                    AppState.getInstance().userId = String.valueOf(data.getUserId());
                }

                // Each call below replaces the stored disposable, which is kept in followUps; if
                // one throws, the remaining calls are skipped and the error is only printed.
                loadLocalStep();
                // Each add runs right after its call, while disposable still refers to that call's
                // subscription; moving it after the next call would add the later subscription
                // twice and leave this one out.
                followUps.add(disposable);

                loadStepConfig();
                followUps.add(disposable);

                reportSdk();
                followUps.add(disposable);

                uploadPackages();
                followUps.add(disposable);

                loadTaskRecords();
                followUps.add(disposable);

                loadTaskList();
                followUps.add(disposable);

            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            if (isViewAttached()) {
                view.showRegisterError(response.getCode());
            }
        }
    }

    private void handleLocalStep(ApiResponse<LocalStepEntity> response) throws Exception {
        // A nonzero code calls showLocalStepError and leaves stored state unchanged.
        if (response.getCode() == 0) {
            LocalStepEntity data = response.getData();
            // The currency name is kept in AppState and also passed to the view below.
            AppState.getInstance().currencyName = data.getCurrencyName();
            // openWithBrowser is true only for the value 1; 0 or any other value stores false.
            AppState.getInstance().openWithBrowser = response.getData().getOpenWithBrowser() == 1;
            // AppState is updated even when no view is attached; only the three view calls depend
            // on the check.
            if (isViewAttached()) {
                view.showCurrencyName(response.getData().getCurrencyName());
                view.showCustomerServiceUrl(response.getData().getCustomerServiceUrl());
                view.showUserAgreementUrl(response.getData().getUserAgreementUrl());
            }
        } else {
            if (isViewAttached()) {
                view.showLocalStepError(response.getCode());
            }
        }
    }

}
