/*
 * Opens the shared contact picker and, when contacts come back, adds them to the batch named in
 * the intent. Faculty are sent one request per contact; students go in a single request. Either
 * path ends in one BaseResponseModel, which decides between finishing with RESULT_OK and showing
 * an error. Up and an empty selection finish with RESULT_CANCELED, and pending requests are
 * dropped when the activity is destroyed.
 */
package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts;

import android.os.Bundle;
import android.view.MenuItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.selectcontacts.SelectContactsFragment;
import co.valmera.stdy.R;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Adds phone contacts to a batch ("PARAM_BATCH_CODE"): as its faculty (co-owners) when
 * "PARAM_ADD_FACULTY" is set, else as its students. Ends with RESULT_OK once the server took them
 * all; a failure shows the server's message and keeps the screen open.
 */
public class AddStudentFromContactsActivity extends BaseActivity implements SelectContactsFragment.OnFragmentInteractionListener {

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_parent_from_contacts);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Adds the picker only when none with its tag exists, so a recreated activity reuses the
        // restored fragment instead of stacking a second one.
        if (getSupportFragmentManager().findFragmentByTag(SelectContactsFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout, SelectContactsFragment.newInstance(false), SelectContactsFragment.TAG)
                    .commit();
        }
    }

    /**
     * Request shape for one contact, shared by both paths: name and mobile as the contact holds
     * them.
     */
    private static JsonObject person(ContactModel contact) {
        JsonObject body = new JsonObject();
        body.addProperty("name", contact.getName());
        body.addProperty("mobile", contact.getMobile());
        return body;
    }

    @Override
    public void onContactsSelected(ArrayList<ContactModel> contactList) {
        if (contactList == null || contactList.isEmpty()) {
            cancel();
            return;
        }
        String batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
        String token = dataManager.getAccessToken();
        Observable<BaseResponseModel> call;
        if (getIntent().getBooleanExtra("PARAM_ADD_FACULTY", false)) {
            // One request per faculty; stops at the first refusal.
            call = Observable.fromIterable(contactList)
                    .concatMap(contact -> dataManager.addBatchCowner(token, batchCode, person(contact)).map(r -> (BaseResponseModel) r))
                    .takeUntil(r -> !r.isSuccess())
                    .last(new BaseResponseModel())
                    .toObservable();
        } else {
            // Students go as one body {"students":[...]}, so the server receives the whole
            // selection at once.
            JsonArray students = new JsonArray();
            for (ContactModel contact : contactList) {
                students.add(person(contact));
            }
            JsonObject body = new JsonObject();
            body.add("students", students);
            call = dataManager.addBatchStudents(token, batchCode, body);
        }
        showLoading();
        // A stream error, unlike a refused response, also keeps the screen open, and it shows the
        // throwable's message.
        disposables.add(call.subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(response -> {
                    hideLoading();
                    if (response.isSuccess()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showError(response.getMessage());
                    }
                }, e -> {
                    hideLoading();
                    showError(e.getMessage());
                }));
    }

    @Override
    public void onCancelled() {
        // The fragment calls this at the end of its setup: the picker stays open.
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Clearing disposes pending calls, so their callbacks cannot finish or show errors on a
        // destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
