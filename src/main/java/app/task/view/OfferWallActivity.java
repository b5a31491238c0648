/*
 * Runs the main offerwall screen as both MainView and TaskListView. onCreate initialises the SDK,
 * fills AppState's aid and thirdUid, builds the records and tasks lists, attaches both presenters
 * and then calls register. The presenters report back through the view callbacks below. A home
 * task list replaces the tasks and resets the page count. Each page the "more" button asks for is
 * appended and counted. openDetail, showError and showNetErrDialog are static so the detail and
 * record screens reuse them.
 */
package app.task.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.albelor.rupiah.R;

import java.util.List;

import app.offerwall.sdk.core.AppState;
import app.task.presenter.MainPresenterImpl;
import app.task.presenter.TaskListPresenterImpl;
import net.youmi.overseas.android.YoumiOffersWallSdk;
import net.youmi.overseas.android.mvp.model.ConfigEntity;
import net.youmi.overseas.android.mvp.model.TaskEntity;
import net.youmi.overseas.android.mvp.model.TaskListEntity;
import net.youmi.overseas.android.mvp.model.TaskRecordEntity;

/**
 * The offerwall screen (MainActivity.click_event(111)): signs the app's user in to the offerwall
 * server, then shows the currency, the step config, the service and agreement links, the running
 * records and the tasks, page after page.
 */
public class OfferWallActivity extends AppCompatActivity implements MainView, TaskListView {

    /**
     * Created with the activity. The task list presenter is instead created in onCreate, before
     * any click listener can use it.
     */
    final MainPresenterImpl mainPresenter = new MainPresenterImpl();
    TaskListPresenterImpl taskListPresenter;
    OwList<TaskRecordEntity> records;
    OwList<TaskEntity> tasks;
    // pages of the task list shown after the home list
    int taskPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ow_main);
        YoumiOffersWallSdk.init(getApplicationContext());
        AppState.getInstance().aid = getString(R.string.ow_aid);
        // Falls back to "" when the "WF" preferences hold no "objectid".
        AppState.getInstance().thirdUid = getSharedPreferences("WF", MODE_PRIVATE).getString("objectid", "");

        findViewById(R.id.ow_back).setOnClickListener(v -> finish());
        findViewById(R.id.ow_my_records).setOnClickListener(v -> startActivity(new Intent(this, TaskRecordActivity.class)));
        // Asks for the page after those already appended. Example: after the home list taskPage is
        // 0, so the first tap asks for page 1, and after that succeeds the next tap asks for page
        // 2. A failed page leaves taskPage unchanged, so the next tap asks for it again.
        findViewById(R.id.ow_more).setOnClickListener(v -> taskListPresenter.loadTaskList(taskPage + 1));
        // Tapping a record's text opens its detail by the record's oid. The row's button is left
        // as ow_item inflates it.
        records = new OwList<>(this, R.id.ow_records, (record, text, button) -> {
            text.setText(getString(R.string.ow_item, record.getTitle(), record.getReward()));
            text.setOnClickListener(v -> openDetail(this, record.getOid()));
        });
        // The task's id is passed on as the order id that TaskDetailActivity loads.
        tasks = new OwList<>(this, R.id.ow_tasks, (task, text, button) -> {
            text.setText(getString(R.string.ow_item, task.getTitle(), task.getReward()));
            text.setOnClickListener(v -> openDetail(this, task.getId()));
        });

        // Both presenters are attached before register starts, so any callback finds this view.
        taskListPresenter = new TaskListPresenterImpl();
        taskListPresenter.attach(this);
        mainPresenter.attach(this);
        mainPresenter.register();
    }

    @Override
    protected void onDestroy() {
        mainPresenter.detach();
        taskListPresenter.detach();
        super.onDestroy();
    }

    /**
     * Shared with TaskRecordActivity, which opens the same detail screen.
     */
    static void openDetail(Activity activity, long orderId) {
        activity.startActivity(new Intent(activity, TaskDetailActivity.class).putExtra(TaskDetailActivity.EXTRA_ORDER_ID, orderId));
    }

    /**
     * The error code is formatted into the ow_error string and shown as a short toast.
     */
    static void showError(Activity activity, int errCode) {
        Toast.makeText(activity, activity.getString(R.string.ow_error, errCode), Toast.LENGTH_SHORT).show();
    }

    static void showNetErrDialog(Activity activity) {
        new AlertDialog.Builder(activity).setMessage(R.string.ow_net_error).setPositiveButton(R.string.ow_ok, null).show();
    }

    /**
     * Makes the link view visible and opens the URL on tap: in an external browser when
     * AppState.openWithBrowser is set, otherwise in a Custom Tab. The flag is read at tap time,
     * not when the link is set up.
     */
    private void showLink(int viewId, String url) {
        View link = findViewById(viewId);
        link.setVisibility(View.VISIBLE);
        link.setOnClickListener(v -> {
            if (AppState.getInstance().openWithBrowser) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(url));
            }
        });
    }

    @Override
    public void showNetErrDialog() {
        showNetErrDialog(this);
    }

    @Override
    public void showRegisterError(int errCode) {
        showError(this, errCode);
    }

    @Override
    public void showTaskRecords(List<TaskRecordEntity> taskList) {
        records.set(taskList);
    }

    /**
     * The home list replaces all shown tasks, and taskPage returns to 0 so that "more" next asks
     * for page 1.
     */
    @Override
    public void showTaskList(TaskListEntity taskList) {
        tasks.set(taskList.getTaskEntityList());
        taskPage = 0;
    }

    /**
     * The page is counted even when it is empty, unlike on the records screen.
     */
    @Override
    public void showTaskListSuccess(List<TaskEntity> taskList) {
        tasks.add(taskList);
        taskPage++;
    }

    @Override
    public void showTaskListError(int errCode) {
        showError(this, errCode);
    }

    @Override
    public void loadAntiCheating(String desc) {
        Toast.makeText(this, desc, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showCustomerServiceUrl(String customerServiceUrl) {
        showLink(R.id.ow_service, customerServiceUrl);
    }

    @Override
    public void showUserAgreementUrl(String userAgreementUrl) {
        showLink(R.id.ow_agreement, userAgreementUrl);
    }

    @Override
    public void showTaskRecordError(int errCode) {
        showError(this, errCode);
    }

    @Override
    public void showCurrencyName(String currencyName) {
        ((TextView) findViewById(R.id.ow_currency)).setText(getString(R.string.ow_currency, currencyName));
    }

    /**
     * The config text shows the review hours reported by the server.
     */
    @Override
    public void showConfig(ConfigEntity config) {
        ((TextView) findViewById(R.id.ow_config)).setText(getString(R.string.ow_config, config.getReviewHours()));
    }

    @Override
    public void showConfigError(int errCode) {
        showError(this, errCode);
    }

    @Override
    public void showLocalStepError(int errCode) {
        showError(this, errCode);
    }
}
