/*
 * Shows one order, read from EXTRA_ORDER_ID, with a row per step. onCreate attaches the presenter
 * and loads the detail. Each load replaces the title, the info line and all step rows. A step's
 * button asks the presenter to complete that step, and onStepCompleted loads the detail again so
 * the step's done state and button update.
 */
package app.task.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.albelor.rupiah.R;

import app.task.presenter.TaskDetailPresenterImpl;
import net.youmi.overseas.android.mvp.model.TaskDetailEntity;

/**
 * One order of the user: its task, reward and status, and its steps, each with a button that
 * completes it.
 */
public class TaskDetailActivity extends AppCompatActivity implements TaskDetailView {

    /**
     * The key under which OfferWallActivity.openDetail passes the id.
     */
    public static final String EXTRA_ORDER_ID = "order_id";

    final TaskDetailPresenterImpl presenter = new TaskDetailPresenterImpl();
    OwList<TaskDetailEntity.Step> steps;
    long orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ow_detail);
        // A missing extra gives 0, which is then requested like any other id.
        orderId = getIntent().getLongExtra(EXTRA_ORDER_ID, 0);
        findViewById(R.id.ow_back).setOnClickListener(v -> finish());
        // Rows are recycled, so visibility, enabled state and text are set on every bind. Finished
        // steps show a disabled button with ow_step_done, and unfinished steps show an enabled
        // ow_step_do button.
        steps = new OwList<>(this, R.id.ow_steps, (step, text, button) -> {
            text.setText(getString(R.string.ow_item, step.getTitle(), step.getReward()));
            button.setVisibility(View.VISIBLE);
            button.setEnabled(!step.isDone());
            button.setText(step.isDone() ? R.string.ow_step_done : R.string.ow_step_do);
            // The listener captures this row's step, so a tap completes that step of the current
            // order.
            button.setOnClickListener(v -> presenter.completeStep(orderId, step.getId()));
        });
        presenter.attach(this);
        presenter.loadTaskDetail(orderId);
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    /**
     * A status of 2 shows the completed text; any other status shows running.
     */
    @Override
    public void showTaskDetail(TaskDetailEntity result) {
        ((TextView) findViewById(R.id.ow_title)).setText(result.getTitle());
        ((TextView) findViewById(R.id.ow_info)).setText(getString(R.string.ow_detail, result.getReward(),
                getString(result.getStatus() == 2 ? R.string.ow_completed : R.string.ow_running)));
        steps.set(result.getSteps());
    }

    @Override
    public void showDetailError(int errCode) {
        OfferWallActivity.showError(this, errCode);
    }

    @Override
    public void showStepError(int errCode) {
        OfferWallActivity.showError(this, errCode);
    }

    @Override
    public void onStepCompleted() {
        // Reloading after success refreshes every step row from the server's answer.
        presenter.loadTaskDetail(orderId);
    }

    @Override
    public void showNetErrDialog() {
        OfferWallActivity.showNetErrDialog(this);
    }
}
