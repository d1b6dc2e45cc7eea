/*
 * Form for a tutor's timetable event: name, date, start time and batch name, with the date and
 * time chosen from picker dialogs. In edit mode the intent's values fill the fields and the save
 * goes to updateTimetableEvent with the event id; otherwise it goes to createTimetableEvent. The
 * request runs on the io scheduler and reports on the ui scheduler. Success returns RESULT_OK and
 * closes the screen, while failure shows a toast and keeps the form. The screen's own
 * CompositeDisposable holds the request and is cleared in onDestroy.
 */
package co.valmera.app.ui.tutor.home.timetable.create;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Locale;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A tutor creates a timetable event (name, date, time, batch) or, with PARAM_IS_UPDATING, edits the event
 * PARAM_EVENT_ID; on save the timetable gets RESULT_OK and reloads the day.
 */
public class CreateEventActivity extends BaseActivity {

    /**
     * Owned by this screen alone; clearing it in onDestroy drops a pending save, so its callback
     * cannot finish or toast on a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private EditText etEventName;
    private TextView tvEventDate;
    private TextView tvEventTime;
    private EditText etBatchName;

    private boolean isUpdating;
    private int eventId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);
        getActivityComponent().inject(this);

        isUpdating = getIntent().getBooleanExtra("PARAM_IS_UPDATING", false);
        // The id is -1 when the extra is absent; it is sent only when isUpdating is true.
        eventId = getIntent().getIntExtra("PARAM_EVENT_ID", -1);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(isUpdating ? R.string.edit_event_title : R.string.create_event_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        etEventName = findViewById(R.id.et_event_name);
        tvEventDate = findViewById(R.id.tv_event_date);
        tvEventTime = findViewById(R.id.tv_event_time);
        etBatchName = findViewById(R.id.et_batch_name);
        Button btnSave = findViewById(R.id.btn_save_event);

        if (isUpdating) {
            etEventName.setText(getIntent().getStringExtra("PARAM_EVENT_NAME"));
            // The date extra is read untyped and shown through String.valueOf, so any stored type
            // is accepted; missing extras leave the field empty.
            Object date = getIntent().getExtras() == null ? null : getIntent().getExtras().get("PARAM_EVENT_DATE");
            tvEventDate.setText(date == null ? null : String.valueOf(date));
            tvEventTime.setText(getIntent().getStringExtra("PARAM_EVENT_TIME"));
            etBatchName.setText(getIntent().getStringExtra("PARAM_BATCH_NAME"));
        }

        tvEventDate.setOnClickListener(v -> pickDate());
        tvEventTime.setOnClickListener(v -> pickTime());
        btnSave.setOnClickListener(v -> saveEvent());
    }

    private void pickDate() {
        Calendar c = Calendar.getInstance();
        // The picker reports a zero-based month, hence month + 1: day 5 of month index 2 ends in
        // -03-05, after a four-digit zero-padded year.
        new DatePickerDialog(this, (view, year, month, day) ->
                tvEventDate.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickTime() {
        Calendar c = Calendar.getInstance();
        // The picker uses a 24-hour clock; hour 9, minute 5 is written as 09:05, the format sent
        // as startTime.
        new TimePickerDialog(this, (view, hour, minute) ->
                tvEventTime.setText(String.format(Locale.US, "%02d:%02d", hour, minute)),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
    }

    private void saveEvent() {
        String name = etEventName.getText().toString().trim();
        String date = tvEventDate.getText().toString().trim();
        String time = tvEventTime.getText().toString().trim();
        // Name, date and start time are required; the batch name is not, and it is sent even when
        // empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(date) || TextUtils.isEmpty(time)) {
            showToastRes(R.string.create_event_fill_all);
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("date", date);
        body.addProperty("startTime", time);
        body.addProperty("batchName", etBatchName.getText().toString().trim());

        showLoading();
        // Edit mode chooses the update call with eventId; both calls take the same body.
        disposables.add((isUpdating ? dataManager.updateTimetableEvent(eventId, body) : dataManager.createTimetableEvent(body))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(response -> {
                    hideLoading();
                    setResult(RESULT_OK);
                    finish();
                }, throwable -> {
                    hideLoading();
                    // On failure the form stays filled, so the tutor can save again.
                    showToastRes(R.string.create_event_failed);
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
