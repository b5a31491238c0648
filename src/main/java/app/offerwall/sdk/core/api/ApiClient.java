/*
 * Defines the Retrofit interface for the offerwall server and a few static device helpers:
 * installed package names, network type, a root check and Base64 decoding of the sign key.
 * getService reads the base URL from the SDK's resources on each call and rebuilds the Retrofit
 * proxy only when that URL differs from the cached one. The proxy maps JSON to entities through
 * Gson, with snake_case names onto camelCase fields, and returns an RxJava2 Observable of
 * ApiResponse for each call. The helpers keep no state. The cached service and its URL are the
 * only shared state, and the class lock guards them.
 */
package app.offerwall.sdk.core.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.albelor.rupiah.R;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.offerwall.sdk.core.model.ApiResponse;
import io.reactivex.Observable;
import net.youmi.overseas.android.YoumiOffersWallSdk;
import net.youmi.overseas.android.mvp.model.ConfigEntity;
import net.youmi.overseas.android.mvp.model.LocalStepEntity;
import net.youmi.overseas.android.mvp.model.SdkRegisterEntity;
import net.youmi.overseas.android.mvp.model.TaskDetailEntity;
import net.youmi.overseas.android.mvp.model.TaskListEntity;
import net.youmi.overseas.android.mvp.model.TaskRecordListEntity;
import net.youmi.overseas.android.utils.NetworkTypeEnum;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The offerwall server's API (its address is the setting ow_base_url) and the device facts sent to it.
 */
public class ApiClient {

    /**
     * Each method sends a form-encoded POST whose body has one field per map entry. The paths are
     * relative, so Retrofit requires the base URL to end with "/".
     */
    public interface Service {
        @FormUrlEncoded @POST("sdk/register")
        Observable<ApiResponse<SdkRegisterEntity>> register(@FieldMap Map<String, String> params);

        /**
         * The data of the install report is read as an Integer.
         */
        @FormUrlEncoded @POST("sdk/install")
        Observable<ApiResponse<Integer>> reportInstall(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("sdk/config")
        Observable<ApiResponse<ConfigEntity>> getConfig(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("sdk/local_step")
        Observable<ApiResponse<LocalStepEntity>> getLocalStep(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("task/records")
        Observable<ApiResponse<TaskRecordListEntity>> getTaskRecords(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("task/home")
        Observable<ApiResponse<TaskListEntity>> getHomeTaskList(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("task/list")
        Observable<ApiResponse<TaskListEntity>> getTaskList(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("task/detail")
        Observable<ApiResponse<TaskDetailEntity>> getTaskDetail(@FieldMap Map<String, String> params);

        /**
         * With Object as the data type, Gson fills data with generic maps, lists, strings or
         * doubles rather than an entity.
         */
        @FormUrlEncoded @POST("task/step")
        Observable<ApiResponse<Object>> completeStep(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("sdk/packages")
        Observable<ApiResponse<Object>> uploadPackages(@FieldMap Map<String, String> params);

        @FormUrlEncoded @POST("sdk/report")
        Observable<ApiResponse<Object>> reportSdk(@FieldMap Map<String, String> params);
    }

    /**
     * Both fields stay null until the first getService call, and they change only together, under
     * the class lock.
     */
    private static Service service;
    private static String serviceUrl;

    // Built again only when the address read from the SDK's context changes.
    public static synchronized Service getService() {
        // The URL is read on every call, so a changed resource value takes effect on the next
        // request.
        String url = YoumiOffersWallSdk.getInstance().getString(R.string.ow_base_url);
        // On the first call serviceUrl is null, so equals returns false and the service is built.
        if (!url.equals(serviceUrl)) {
            service = new Retrofit.Builder().baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(Service.class);
            // The URL is recorded only after build succeeds, so if the builder throws (for example
            // on a URL without a trailing "/"), the next call tries again.
            serviceUrl = url;
        }
        return service;
    }

    /**
     * With flags 0 only basic PackageInfo is returned; on newer Android versions the list is
     * limited to packages the app is allowed to see.
     */
    public static List<String> getPackageNames(Context context) {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    /**
     * Maps the active connection to a coarse class. Ethernet, Bluetooth or VPN count as UNKNOWN,
     * and an unlisted mobile subtype counts as plain MOBILE.
     */
    public static NetworkTypeEnum getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No ConnectivityManager, no active network or a network not yet connected all give NONE.
        if (info == null || !info.isConnected()) return NetworkTypeEnum.NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkTypeEnum.WIFI;
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NetworkTypeEnum.UNKNOWN;
        // Only mobile connections reach here. Example: subtype NETWORK_TYPE_LTE returns MOBILE_4G,
        // and NETWORK_TYPE_UNKNOWN falls to default and returns MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA: case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN: case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkTypeEnum.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS: case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A: case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA: case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA: case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP: case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkTypeEnum.MOBILE_3G;
            // IWLAN, cellular calls carried over Wi-Fi, is counted as 4G here.
            case TelephonyManager.NETWORK_TYPE_LTE: case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkTypeEnum.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkTypeEnum.MOBILE_5G;
            default:
                return NetworkTypeEnum.MOBILE;
        }
    }

    /**
     * Beyond the test-keys and su checks of the caller: a root manager's data directory, or /system
     * mounted read-write.
     */
    public static boolean isRooted() {
        // The presence of any one of these paths is enough.
        for (String path : new String[]{"/data/adb/magisk", "/sbin/.magisk", "/data/adb/ksu", "/system/xbin/daemonsu"}) {
            if (new File(path).exists()) return true;
        }
        // Each /proc/mounts line reads "device mountpoint type options ...". Example:
        // "/dev/block/dm-0 /system ext4 rw,seclabel 0 0" gives fields[1] "/system" and fields[3]
        // starting "rw", so the method returns true. Only a mount point of exactly "/system"
        // counts.
        try (BufferedReader mounts = new BufferedReader(new FileReader("/proc/mounts"))) {
            for (String line; (line = mounts.readLine()) != null; ) {
                String[] fields = line.split(" ");
                if (fields.length > 3 && fields[1].equals("/system") && fields[3].startsWith("rw")) return true;
            }
        } catch (IOException e) {
            // no mount table to read
        }
        // Reached when no path exists and no matching mount line was found, or when the mount
        // table could not be read.
        return false;
    }

    // The server sends the sign key Base64-encoded.
    public static String decodeSignKey(String signKey) {
        // NO_WRAP decoding; the decoded bytes are taken as UTF-8 text, and malformed Base64 makes
        // Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(signKey, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
