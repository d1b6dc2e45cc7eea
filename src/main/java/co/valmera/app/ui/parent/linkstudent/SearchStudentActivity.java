/*
 * Lets a parent search for students and link one to their account. Text typed in the search field
 * is held back until typing pauses for 500 ms. Queries of at least three characters then go to the
 * injected presenter, and the results fill a SearchStudentAdapter whose row taps come back through
 * onStudentSelected. A tapped student who is not already linked becomes selectedStudent and is
 * confirmed in a dialog. A deep-linked OTP screen is then started for a result, and a successful
 * result passes the returned token to presenter.linkStudent. selectedStudent is kept in the
 * saved-instance bundle so it survives recreation.
 */
package co.valmera.app.ui.parent.linkstudent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.parent.home.ParentHomeActivity;
import co.valmera.stdy.R;

import app.common.AnalyticsManager;
import app.common.DeepLinkNavigator;
import app.common.ShareHelper;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener;
import app.core.common.ui.parent.search.MvpPresenter;
import app.core.common.ui.parent.search.StudentSearchView;
import app.core.common.ui.list.students.callbacks.SearchStudentListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class SearchStudentActivity extends BaseActivity implements StudentSearchView, SearchStudentListener {

    /**
     * Built while the activity is constructed on the main thread, so it posts to the main looper.
     * Timer tasks run on a background thread and use it to reach the views and the presenter.
     */
    public final Handler handler = new Handler();
    /**
     * Stays null until bindAndInject runs, which is why onDestroy checks it before detaching.
     */
    @Inject
    public MvpPresenter<StudentSearchView> presenter;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.sv_search)
    public SearchView sv_search;
    @BindView(R.id.tv_search)
    public TextView tv_search;
    @BindView(R.id.rv_search_results)
    public RecyclerView rv_search_results;
    @BindView(R.id.ll_no_results)
    public View ll_no_results;

    public SearchStudentAdapter adapter;
    /**
     * Students already linked, read once from the presenter in setupViews and used only for the
     * duplicate check in onStudentSelected. The parameter of showSearchResults shares this name
     * but does not replace it.
     */
    public ArrayList<StudentBaseModel> students;
    /**
     * The student waiting for confirmation and OTP. It is set in onStudentSelected, restored in
     * onCreate after a recreation, and read when the OTP result arrives.
     */
    public StudentBaseModel selectedStudent;
    public ConfirmDialogFragment confirmDialog;
    /**
     * Taken from the "param_can_go_back" intent extra, and stays false when the extra is absent.
     */
    public boolean canGoBack;

    /**
     * Empties the query without submitting it, drops focus and collapses the field to its icon.
     * The empty query also fires onQueryTextChange, whose timer clears the result list after the
     * delay.
     */
    public final void clearSearchView(){
        sv_search.setQuery("", false);
        sv_search.clearFocus();
        sv_search.setIconified(true);
    }

    @OnClick(R.id.ll_search)
    public void onSearchClicked(){
        // Expanding happens only when the field is collapsed, so taps on an already open field do
        // nothing.
        if(sv_search.isIconified()){
            tv_search.setVisibility(View.GONE);
            sv_search.setIconified(false);
        }
    }

    /**
     * The presenter is null until the inject call, so onAttach must come after it. Binding first
     * makes the view fields ready before the presenter is attached, and the unbinder is handed to
     * the base class.
     */
    public final void bindAndInject(){
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    /**
     * getSupportActionBar returns an action bar only after setSupportActionBar, so the title and
     * up-arrow calls must follow it. The close icon acts as the up arrow and is handled in
     * onOptionsItemSelected.
     */
    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.label_add_students);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Fills a deep-link model with fixed screen and parameter values plus the given contact. It
     * resolves the model to an intent for the current user's type.
     */
    public final void startOtpVerification(String userContact) {

        DeeplinkModel deeplinkModel = new DeeplinkModel();
        deeplinkModel.setScreen("UTIL_LOGIN_REGISTRATION");
        deeplinkModel.setParamOne("verification_only");
        deeplinkModel.setParamTwo(userContact);
        deeplinkModel.setParamThree("search_student_screen");

        Intent intent = DeepLinkNavigator.DeeplinkNavigator.getDeeplinkIntent(this, deeplinkModel, presenter.getCurrentUser().getType());
        // The result arrives in onActivityResult with the same request code
        startActivityForResult(intent, 1354);
    }

    public final void setupSearchView() {
        View searchPlate = sv_search.findViewById(R.id.search_plate);
        // Paints the search field's inner plate white.
        searchPlate.setBackgroundColor(getResources().getColor(R.color.white));

        sv_search.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_search.setVisibility(View.GONE);
            }
        });

        // Returning false lets SearchView do its own collapse after tv_search is shown again.
        sv_search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                tv_search.setVisibility(View.VISIBLE);
                return false;
            }
        });


        sv_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            public final long DELAY = 500;
            // A cancelled Timer cannot be scheduled again, so each change makes a new one, and
            // each Timer runs its own background thread.
            public Timer timer = new Timer();
            @Override
            public boolean onQueryTextChange(final String query) {

                // Restart the timer so the search only runs once typing pauses
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // The timer thread must not touch views, so the length check and the
                        // search run on the main thread through the handler.
                        handler.post(() -> {
                            // Short queries clear the list and do not search. For example, "ab"
                            // empties the results, while "abc" searches 500 ms after the last
                            // keystroke. Any query also only clears the list while a progress
                            // dialog is showing.
                            if (query.length() < 3 || isProgressDialogShowing()) {
                                adapter.replaceItems(new ArrayList<>());
                                return;
                            }

                            presenter.searchStudents(query);
                        });
                    }
                }, DELAY);

                // Returning true marks the change as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to SearchView's default handling. The search
                // itself is already scheduled by onQueryTextChange.
                return false;
            }
        });
    }

    public final void setupViews(){
        setupToolbar();

        // The adapter must exist before setupSearchView, because timer callbacks call replaceItems
        // on it.
        adapter = new SearchStudentAdapter(new ArrayList<>(), this, this);
        rv_search_results.setLayoutManager(new LinearLayoutManager(this));
        rv_search_results.setAdapter(adapter);

        setupSearchView();

        students = presenter.getLinkedStudents();

        if(getIntent()!=null && getIntent().hasExtra("param_can_go_back")){
            canGoBack = getIntent().getBooleanExtra("param_can_go_back", false);
        }
    }

    @Override
    public void onStudentSelected(StudentBaseModel student) {

        if(isProgressDialogShowing()){
            return;
        }

        if(students!=null) {
            for (StudentBaseModel student1 : students) {
                if(student1.getStudentId() == student.getStudentId()){
                    showToastRes(R.string.label_student_already_added);
                    return;
                }
            }
        }

        selectedStudent = student;
        showConfirmDialog();
    }

    @Override
    public void onLinkStudentSuccess() {
        presenter.saveLinkedStudent(selectedStudent);
        showToastRes(R.string.label_child_linked_success);

        Intent intent = new Intent(this, ParentHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void showSearchResults(ArrayList<StudentBaseModel> students) {
        adapter.replaceItems(students);

        if(adapter.getItemCount() < 1) {
            ll_no_results.setVisibility(View.VISIBLE);
        } else {
            ll_no_results.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no student is selected. The positive button dismisses the dialog and
     * starts OTP with the presenter-formatted mobile number when ShareHelper accepts it as a valid
     * mobile, and with the email otherwise.
     */
    public final void showConfirmDialog() {

        if(selectedStudent == null){
            return;
        }

        String cancel = getString(R.string.cancel);
        String label_add = getString(R.string.add);
        String confirmText = getString(R.string.label_add_x_ad_your_ward, selectedStudent.getName());
        String note = getString(R.string.add_student_otp_info);

        confirmDialog = ConfirmDialogFragment.newInstance(cancel, label_add, confirmText, note);

        confirmDialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onPositiveClick() {
                confirmDialog.dismiss();
                startOtpVerification(ShareHelper.Companion.getInstance().isValidMobile(selectedStudent.getMobile()) ? presenter.formatMobileNumber(selectedStudent.getMobile()): selectedStudent.getEmail());
            }

            @Override
            public void onNegativeClick() {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super .onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1354 && resultCode == RESULT_OK){
            // The confirm dialog is not recreated with the screen, so after a recreation it is null.
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            String studentToken = data.getStringExtra("param_otp_token");
            presenter.linkStudent(selectedStudent.getStudentId(), studentToken);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ParentHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_student);
        bindAndInject();
        setupViews();
        if (savedInstanceState != null) {
            selectedStudent = savedInstanceState.getParcelable("param_selected_student");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that a result from the OTP screen still finds the student after a recreation.
        outState.putParcelable("param_selected_student", selectedStudent);
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public void onDestroy() {

        if (presenter != null) {
            presenter.onDetach();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Treats the toolbar's close icon the same way as back.
        if(item.getItemId() == android.R.id.home){
            Intent intent = new Intent(this, ParentHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        clearSearchView();
    }

    /**
     * Reports this activity as a screen view to the analytics manager.
     */
    public void trackScreenView() {
        AnalyticsManager.getInstance().trackScreen(this);
    }
}
