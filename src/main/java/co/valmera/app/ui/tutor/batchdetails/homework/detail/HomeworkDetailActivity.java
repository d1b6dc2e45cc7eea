/*
 * Shows how many students submitted a homework, lists their names, and hands approval to the
 * student picker. onCreate reads the homework id, connects a plain string list to a ListView and
 * starts loadStudents. loadStudents makes one request and, on the UI thread, fills the shared
 * names list, the count text and the button state. The approve button opens the picker with the id
 * and the total kept in submitted, and an OK result from the picker closes this screen with OK
 * too. Pending requests are held in disposables and cleared on destroy.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity;
import co.valmera.stdy.R;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A tutor's view of one homework ("PARAM_HOMEWORK_ID"): the number of students who submitted it
 * and their names, and a button opening their approval (the student picker's approve mode). Finishes with RESULT_OK
 * once they are approved, so the homework list reloads.
 */
public class HomeworkDetailActivity extends BaseActivity {

    /** Students fetched per page of the submissions list. */
    private static final int PAGE_SIZE = 100;
    /**
     * Request code that onActivityResult matches to tell the picker's answer from any other
     * result.
     */
    private static final int APPROVE_REQUEST = 3772;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tvSubmittedCount;
    private Button btnApproveAll;
    private int homeworkId;
    private int submitted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail_tutor);
        getActivityComponent().inject(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.homework_details);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Without the extra the id stays -1, and that value is sent in the request as it is.
        homeworkId = getIntent().getIntExtra("PARAM_HOMEWORK_ID", -1);
        tvSubmittedCount = findViewById(R.id.tv_submitted_count);
        ListView lvStudents = findViewById(R.id.lv_students);
        // The adapter holds the names list itself, so loadStudents refills that same list in place
        // and then only has to notify.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        lvStudents.setAdapter(adapter);
        btnApproveAll = findViewById(R.id.btn_approve_all);
        btnApproveAll.setOnClickListener(v -> approve());
        // Stays disabled until a load reports at least one submission, so the picker never opens
        // before submitted is set.
        btnApproveAll.setEnabled(false);

        loadStudents();
    }

    private void loadStudents() {
        // One request with an empty search, offset 0 and up to 100 rows, with no further paging
        // here. Results arrive on the UI thread so the views can be touched. A failure only shows
        // a toast and leaves the button as it was.
        disposables.add(dataManager.getHomeworkStudentDetails(dataManager.getAccessToken(), homeworkId, "", 0, PAGE_SIZE)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(response -> {
                    names.clear();
                    int total = 0;
                    if (response.getData() != null) {
                        total = response.getData().getTotalStudents();
                        if (response.getData().getStudents() != null) {
                            for (StudentBaseModel student : response.getData().getStudents()) {
                                names.add(student.getName());
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The server's total, not names.size(): with 130 submissions the list shows
                    // 100 names while the count text and the picker both get 130.
                    submitted = total;
                    tvSubmittedCount.setText(getString(R.string.homework_students_submitted, total));
                    // A total of 0, or a missing data block, leaves the button disabled.
                    btnApproveAll.setEnabled(total > 0);
                }, throwable -> showToastRes(R.string.something_went_wrong)));
    }

    /** The submissions are approved in the student picker's approve mode, which also offers to send an SMS. */
    private void approve() {
        startActivityForResult(new Intent(this, SelectHomeworkStudentActivity.class).putExtra("EXTRA_HOMEWORK_ID", homeworkId)
                .putExtra("EXTRA_IS_APPROVE", true).putExtra("EXTRA_TOTAL_STUDENTS_COUNT", submitted), APPROVE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or any other result leaves this screen open and unchanged.
        if (requestCode == APPROVE_REQUEST && resultCode == RESULT_OK) {
            showToastRes(R.string.homework_approved);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Disposes a request still in flight so its callback does not touch the views of a
        // destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
