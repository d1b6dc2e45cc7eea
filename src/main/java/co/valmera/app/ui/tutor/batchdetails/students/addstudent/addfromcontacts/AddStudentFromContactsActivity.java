package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;

/**
 * Adds a faculty (PARAM_ADD_FACULTY) or a student to a batch (PARAM_BATCH_CODE, PARAM_BATCH_ID):
 * a name and a mobile number, typed or picked from the phone's contacts. Finishes with RESULT_OK
 * once the server has added the person.
 */
public class AddStudentFromContactsActivity extends BaseActivity {

    static final int REQUEST_PICK_CONTACT = 811;

    @Inject
    public DataManager dataManager;
    @Inject
    public SchedulerProvider schedulerProvider;

    private EditText etName;
    private EditText etMobile;
    private String batchCode;
    private int batchId;
    private boolean addFaculty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
        batchId = getIntent().getIntExtra("PARAM_BATCH_ID", -1);
        addFaculty = getIntent().getBooleanExtra("PARAM_ADD_FACULTY", false);
        getActivityComponent().inject(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        etName = new EditText(this);
        etName.setHint("Name");
        etMobile = new EditText(this);
        etMobile.setHint("Mobile number");
        etMobile.setInputType(InputType.TYPE_CLASS_PHONE);
        Button btnPick = new Button(this);
        btnPick.setText("Pick from contacts");
        btnPick.setOnClickListener(v -> pickContact());
        Button btnAdd = new Button(this);
        btnAdd.setText(addFaculty ? "Add faculty" : "Add student");
        btnAdd.setOnClickListener(v -> add());
        root.addView(etName);
        root.addView(etMobile);
        root.addView(btnPick);
        root.addView(btnAdd);
        setContentView(root);
        setTitle(addFaculty ? "Add faculty" : "Add student");
    }

    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_PICK_CONTACT);
        } else {
            showToast("No contacts app found");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_CONTACT || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                etName.setText(cursor.getString(0));
                etMobile.setText(cursor.getString(1));
            }
        } catch (SecurityException e) {
            showToast("Contacts permission is needed");
        }
    }

    private void add() {
        String name = etName.getText().toString().trim();
        String mobile = etMobile.getText().toString().replaceAll("[^0-9+]", "");
        if (TextUtils.isEmpty(name)) {
            showToast("Enter a name");
            return;
        }
        if (mobile.replace("+", "").length() < 7) {
            showToast("Enter a valid mobile number");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("batchCode", batchCode);
        body.addProperty("batchId", batchId);
        body.addProperty("name", name);
        body.addProperty("mobile", mobile);
        body.addProperty("role", addFaculty ? "faculty" : "student");
        showLoading();
        dataManager.addBatchMember(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    hideLoading();
                    if (!response.isSuccess()) {
                        showError(response.getMessage());
                        return;
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                }, error -> {
                    hideLoading();
                    showError(error.getMessage());
                });
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
