/*
 * Lists the user's orders for one status at a time, 1 for running and 2 for completed, loading
 * page after page. showStatus clears the list, resets the page count and loads page 1 of that
 * status. "more" asks for the page after those shown. A non-empty result is appended and counted,
 * while an empty one changes nothing. A row opens the order's detail through
 * OfferWallActivity.openDetail.
 */
package app.task.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.albelor.rupiah.R;

import java.util.ArrayList;
import java.util.List;

import app.task.presenter.TaskRecordPresenterImpl;
import net.youmi.overseas.android.mvp.model.TaskRecordEntity;

/**
 * The user's orders, running or completed, page after page; a row opens its detail.
 */
public class TaskRecordActivity extends AppCompatActivity implements TaskRecordView {

    final TaskRecordPresenterImpl presenter = new TaskRecordPresenterImpl();
    OwList<TaskRecordEntity> records;
    /**
     * Holds 1 or 2, the status whose button the user last chose; onCreate starts with 1.
     */
    int status;
    // pages shown of the chosen status
    int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ow_records);
        findViewById(R.id.ow_back).setOnClickListener(v -> finish());
        // Only the other status's button stays enabled, so a second tap on the current status
        // cannot reload it.
        findViewById(R.id.ow_running).setOnClickListener(v -> showStatus(1));
        findViewById(R.id.ow_completed).setOnClickListener(v -> showStatus(2));
        // Asks for the next page of the current status; for example, after pages 1 and 2 have been
        // shown, it asks for page 3.
        findViewById(R.id.ow_more).setOnClickListener(v -> presenter.loadTaskRecords(page + 1, status));
        records = new OwList<>(this, R.id.ow_list, (record, text, button) -> {
            text.setText(getString(R.string.ow_item, record.getTitle(), record.getReward()));
            text.setOnClickListener(v -> OfferWallActivity.openDetail(this, record.getOid()));
        });
        presenter.attach(this);
        showStatus(1);
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    /**
     * The list is emptied at once, before page 1 of the new status arrives.
     */
    private void showStatus(int status) {
        this.status = status;
        page = 0;
        findViewById(R.id.ow_running).setEnabled(status != 1);
        findViewById(R.id.ow_completed).setEnabled(status != 2);
        records.set(new ArrayList<>());
        presenter.loadTaskRecords(1, status);
    }

    @Override
    public void showTaskRecordListSuccess(List<TaskRecordEntity> taskList) {
        // An empty page is neither added nor counted. Example: after pages 1 and 2, an empty page
        // 3 leaves page at 2, so the next tap asks for page 3 again.
        if (!taskList.isEmpty()) {
            records.add(taskList);
            page++;
        }
    }

    @Override
    public void showTaskRecordListError(int errCode) {
        OfferWallActivity.showError(this, errCode);
    }

    @Override
    public void showNetErrDialog() {
        OfferWallActivity.showNetErrDialog(this);
    }
}
