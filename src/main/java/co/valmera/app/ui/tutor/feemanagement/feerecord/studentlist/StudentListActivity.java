/*
 * Lets the tutor tick students in a multi-choice list and returns that choice to the caller.
 * onCreate reads the incoming choice into two id sets and wires the select-all box and Done.
 * loadStudents then fetches the students off the main thread, and showStudents fills the list and
 * restores the ticks from those sets. onDone reads the checked rows back into student lists by
 * position, so row i and students.get(i) must always be the same student.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Picking the students a fee record is for. Opened with the current choice ("param_selected_items",
 * "param_unselected_items", "param_is_al_selected", "param_selected_filters"); "Select all" picks
 * every student, after which unticked ones are the deselected students. Done returns the same
 * extras with "param_selection_text" (what the fee record screen shows) and RESULT_OK.
 */
public class StudentListActivity extends BaseActivity {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final ArrayList<StudentBaseModel> students = new ArrayList<>();
    /**
     * Student ids taken from the incoming extras; they only seed the ticks in showStudents, and
     * ids missing from the loaded list never reach the result.
     */
    private final Set<Integer> initiallySelected = new HashSet<>();
    private final Set<Integer> initiallyUnselected = new HashSet<>();
    private ListView listView;
    /**
     * Its state gives the choice its meaning: checked means every student except the unticked
     * ones, unchecked means only the ticked ones.
     */
    private CheckBox cbSelectAll;
    private String selectedFilters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_student_list);
        getActivityComponent().inject(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.text_select_student);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ArrayList<StudentBaseModel> selected = getIntent().getParcelableArrayListExtra("param_selected_items");
        ArrayList<StudentBaseModel> unselected = getIntent().getParcelableArrayListExtra("param_unselected_items");
        if (selected != null) {
            for (StudentBaseModel student : selected) {
                initiallySelected.add(student.getStudentId());
            }
        }
        if (unselected != null) {
            for (StudentBaseModel student : unselected) {
                initiallyUnselected.add(student.getStudentId());
            }
        }
        selectedFilters = getIntent().getStringExtra("param_selected_filters");

        listView = findViewById(R.id.lv_students);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        cbSelectAll = findViewById(R.id.cb_select_all);
        // Only the value 1 counts as select-all; a missing extra reads as 0.
        cbSelectAll.setChecked(getIntent().getIntExtra("param_is_al_selected", 0) == 1);
        // Ticks or unticks every row to match the box. Unticking a single row later leaves the box
        // checked, so that row ends up among the deselected students. Before the list loads there
        // are no rows and nothing changes.
        cbSelectAll.setOnClickListener(v -> {
            for (int i = 0; i < students.size(); i++) {
                listView.setItemChecked(i, cbSelectAll.isChecked());
            }
        });
        Button btnDone = findViewById(R.id.btn_done);
        btnDone.setOnClickListener(v -> onDone());
        loadStudents();
    }

    private void loadStudents() {
        showLoading();
        disposables.add(dataManager.getFeeStudents()
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(response -> {
                    hideLoading();
                    // Cleared first so a repeated load replaces the rows rather than appending to
                    // them.
                    students.clear();
                    students.addAll(response.getStudents());
                    showStudents();
                }, throwable -> {
                    hideLoading();
                    showToastRes(R.string.error_fetching_students_fee);
                }));
    }

    private void showStudents() {
        ArrayList<String> names = new ArrayList<>();
        for (StudentBaseModel student : students) {
            names.add(student.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        boolean allSelected = cbSelectAll.isChecked();
        for (int i = 0; i < students.size(); i++) {
            int id = students.get(i).getStudentId();
            // Example: with select-all on, loaded ids 1, 2, 3 and initiallyUnselected {2}, rows
            // for 1 and 3 are ticked; with it off and initiallySelected {2}, only the row for 2
            // is.
            listView.setItemChecked(i, allSelected ? !initiallyUnselected.contains(id) : initiallySelected.contains(id));
        }
    }

    private void onDone() {
        ArrayList<StudentBaseModel> selected = new ArrayList<>();
        ArrayList<StudentBaseModel> unselected = new ArrayList<>();
        // Checked state by row position; a position never ticked reads as false.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < students.size(); i++) {
            if (checked != null && checked.get(i)) {
                selected.add(students.get(i));
            } else {
                unselected.add(students.get(i));
            }
        }
        // Nothing ticked, which includes pressing Done before the list loads, keeps the screen
        // open with a prompt.
        if (selected.isEmpty()) {
            showToastRes(R.string.student_select);
            return;
        }
        boolean allSelected = cbSelectAll.isChecked();
        Intent result = new Intent();
        result.putParcelableArrayListExtra("param_selected_items", selected);
        // The deselected students only mean something under select-all, so otherwise an empty list
        // is sent.
        result.putParcelableArrayListExtra("param_unselected_items", allSelected ? unselected : new ArrayList<>());
        result.putExtra("param_is_al_selected", allSelected ? 1 : 0);
        result.putExtra("param_selected_filters", selectedFilters);
        // One student shows that student's name; 3 students use the plural string, with 3 as both
        // its count and its argument.
        result.putExtra("param_selection_text", selected.size() == 1 ? selected.get(0).getName()
                : getResources().getQuantityString(R.plurals.fee_students_selected, selected.size(), selected.size()));
        setResult(RESULT_OK, result);
        finish();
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
        // Drops a pending fetch so its callback cannot touch the views of a destroyed screen.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
