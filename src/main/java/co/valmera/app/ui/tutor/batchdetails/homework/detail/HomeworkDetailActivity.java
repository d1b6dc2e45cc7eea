package co.valmera.app.ui.tutor.batchdetails.homework.detail;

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
import co.valmera.stdy.R;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A tutor's view of one homework ("PARAM_HOMEWORK_ID"): the number of students who submitted it
 * and their names, and a button approving every submission. Finishes with RESULT_OK once the
 * server has approved them, so the homework list reloads.
 */
public class HomeworkDetailActivity extends BaseActivity {

    /** Students fetched per page of the submissions list. */
    private static final int PAGE_SIZE = 100;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tvSubmittedCount;
    private Button btnApproveAll;
    private int homeworkId;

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

        homeworkId = getIntent().getIntExtra("PARAM_HOMEWORK_ID", -1);
        tvSubmittedCount = findViewById(R.id.tv_submitted_count);
        ListView lvStudents = findViewById(R.id.lv_students);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        lvStudents.setAdapter(adapter);
        btnApproveAll = findViewById(R.id.btn_approve_all);
        btnApproveAll.setOnClickListener(v -> approveAll());
        btnApproveAll.setEnabled(false);

        loadStudents();
    }

    private void loadStudents() {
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
                    tvSubmittedCount.setText(getString(R.string.homework_students_submitted, total));
                    btnApproveAll.setEnabled(total > 0);
                }, throwable -> showToastRes(R.string.something_went_wrong)));
    }

    private void approveAll() {
        btnApproveAll.setEnabled(false);
        disposables.add(dataManager.bulkApproveHomework(dataManager.getAccessToken(), homeworkId,
                new ArrayList<>(), new ArrayList<>(), true, 0)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(response -> {
                    showToastRes(R.string.homework_approved);
                    setResult(RESULT_OK);
                    finish();
                }, throwable -> {
                    btnApproveAll.setEnabled(true);
                    showToastRes(R.string.something_went_wrong);
                }));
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
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
