/*
 * Drives the offerwall screens under Robolectric against a local server and checks the server's
 * request log or the toasts and dialogs shown. It covers register preceding follow-ups that carry
 * its session, the register request's network and root values, refused and wrongly signed
 * requests, an unreachable server, and a repeated request dropping the first answer.
 */
package app.task.view;

import static app.task.view.OwTesting.detail;
import static app.task.view.OwTesting.openOfferWall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.albelor.rupiah.R;
import com.albelor.rupiah.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.offerwall.sdk.core.AppState;
import net.youmi.overseas.android.YoumiOffersWallSdk;

/** The rules under the offerwall screens: register chain, signature, device values, transport failure, replaced requests. */
@RunWith(RobolectricTestRunner.class)
public class OfferwallRulesTest {

    @Test
    public void registerStoresTheSessionBeforeItsFollowUpsAndEachReachesTheServer() {
        // Reading the log position first limits the check to this test's requests, since the
        // server keeps those of earlier tests.
        long since = OwTesting.lastSeq();
        // A uid unique to this run keeps its requests apart from those of other tests.
        openOfferWall("chain-" + System.nanoTime());
        AppState state = AppState.getInstance();
        Map<String, Map<String, Object>> answered = new HashMap<>();
        TestSupport.idleUntil("the chain's 7 requests", () -> {
            for (Map<String, Object> request : OwTesting.requests(since)) {
                Object user = request.get("user");
                // local_step carries no user, so it is matched by path; every other request must
                // carry the user id that register stored in AppState. Keying by path collapses
                // repeats, so the wait ends once seven distinct paths are seen.
                if (user == null ? request.get("path").equals("sdk/local_step")
                        : String.valueOf(((Number) user).longValue()).equals(state.userId)) {
                    answered.put((String) request.get("path"), request);
                }
            }
            return answered.size() == 7;
        });
        assertEquals(Set.of("sdk/register", "sdk/local_step", "sdk/config", "sdk/report", "sdk/packages",
                "task/records", "task/home"), answered.keySet());
        for (Map<String, Object> request : answered.values()) {
            // Each of the seven must have been answered with code 0; a failure shows up instead as
            // "Error" and its code, as the next tests check.
            assertEquals(request.get("path").toString(), 0, ((Number) request.get("code")).intValue());
            // register and local_step are the only two requests not required to carry the session
            // token.
            if (!request.get("path").equals("sdk/register") && !request.get("path").equals("sdk/local_step")) {
                assertEquals(state.token, ((Map<?, ?>) request.get("params")).get("token"));
            }
        }
    }

    @Test
    public void registerSendsTheNetworkTypeAndRootState() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // An LTE mobile connection, which register must report as 4G.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // With release-keys build tags, register must report is_root as 0.
        ShadowBuild.setTags("release-keys");
        long since = OwTesting.lastSeq();
        String uid = "device-" + System.nanoTime();
        openOfferWall(uid);
        // The register request is the one whose third_uid is this uid; get throws if none was
        // sent.
        Map<?, ?> params = OwTesting.requests(since).stream().map(r -> (Map<?, ?>) r.get("params"))
                .filter(p -> uid.equals(p.get("third_uid"))).findFirst().get();
        assertEquals("4G", params.get("network"));
        assertEquals("0", params.get("is_root"));
    }

    @Test
    public void refusedRegisterAndBadSignatureShowTheirCodes() {
        // An empty app user id makes register fail, shown as Error 1003.
        RuntimeEnvironment.getApplication().getSharedPreferences("WF", 0).edit().putString("objectid", "").commit();
        Robolectric.buildActivity(OfferWallActivity.class).setup();
        TestSupport.idleUntil("the register error", () -> "Error 1003".equals(ShadowToast.getTextOfLatestToast()));

        openOfferWall("signature-" + System.nanoTime());
        // A wrong sign key after a good register makes the detail request fail its signature
        // check, shown as Error 1001.
        AppState.getInstance().signKey = "not the key";
        Robolectric.buildActivity(TaskDetailActivity.class, new Intent().putExtra(TaskDetailActivity.EXTRA_ORDER_ID, 1L)).setup();
        TestSupport.idleUntil("the detail error", () -> "Error 1001".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void serverThatIsDownShowsTheNetErrorDialog() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port, and closing it leaves nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // the offerwall's context, whose base address setting names a port where nothing listens
        Context app = RuntimeEnvironment.getApplication();
        Resources resources = app.getResources();
        // Only ow_base_url is changed; every other string comes from the app's own resources.
        YoumiOffersWallSdk.init(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.ow_base_url ? "http://127.0.0.1:" + closedPort + "/" : super.getString(id);
                    }
                };
            }
        });
        Robolectric.buildActivity(TaskDetailActivity.class, new Intent().putExtra(TaskDetailActivity.EXTRA_ORDER_ID, 1L)).setup();
        TestSupport.idleUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The records screen must open a dialog of its own, so the latest dialog has to change.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(TaskRecordActivity.class).setup();
        TestSupport.idleUntil("the records' dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != shown);
    }

    @Test
    public void aSecondCallOfTheSameRequestReplacesTheFirst() {
        openOfferWall("replace-" + System.nanoTime());
        // Order 2 is completed and order 3 is left running, so each status lists exactly one
        // order.
        OwTesting.completeAll(detail(2));
        detail(3);
        TaskRecordActivity records = Robolectric.buildActivity(TaskRecordActivity.class).setup().get();
        TestSupport.idleUntil("running", () -> records.records.getItemCount() == 1);
        // Switching to completed and straight back to running sends two record requests; only the
        // running answer may land.
        records.findViewById(R.id.ow_completed).performClick();
        records.findViewById(R.id.ow_running).performClick();
        TestSupport.idleUntil("an answer", () -> records.records.getItemCount() > 0);
        OwTesting.settle();
        // Both lists hold one order, so only the title, Word Garden of order 3, shows that the
        // completed answer was dropped.
        assertEquals(1, records.records.getItemCount());
        assertEquals("Word Garden", records.records.items.get(0).getTitle());
    }
}
