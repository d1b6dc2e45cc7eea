/*
 * Loads the students of the batch whose code is passed to newInstance, lists them in a child
 * SelectMultiItemFragment, and hands the ticked ones to the host activity. onCreateView inflates
 * the layout and calls initView, which binds views, injects the presenter, attaches this view to
 * it and asks it to load the students. onStudentsFetched, the view callback for the loaded list,
 * adds or reuses the child fragment and fills it. The child's apply button runs submitSelection,
 * which keeps the ticked entries and passes them to the host; onAttach requires the host to
 * implement SelectStudentsListener.
 */
package co.valmera.app.ui.tutor.createbatch.selectstudents;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.fragment.app.FragmentTransaction;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemFragment;
import co.valmera.stdy.R;

import co.valmera.app.ui.base.BaseFragment;

import java.util.ArrayList;

import javax.inject.Inject;

public class SelectStudentsFragment extends BaseFragment implements SelectStudentsView {
    public static final String TAG = SelectStudentsFragment.class.getSimpleName();

    @Inject
    public SelectStudentsPresenter<SelectStudentsView> presenter;
    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    /**
     * Null until showSelectionFragment runs on the first onStudentsFetched; submitSelection is
     * only reached through the apply listener set on this instance.
     */
    public SelectMultiItemFragment multiItemFragment;
    /**
     * Taken from the host context in onAttach and cleared again in onDetach and onDestroy.
     */
    public SelectStudentsListener listener;

    /**
     * The batch code is stored under "PARAM_BATCH_CODE", the same key fetchStudents reads, so the
     * fragment must be created here for the fetch to find it.
     */
    public static SelectStudentsFragment newInstance(String batchCode) {
        SelectStudentsFragment fragment = new SelectStudentsFragment();
        Bundle args = new Bundle();
        args.putString("PARAM_BATCH_CODE", batchCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The presenter must be attached before fetchStudents runs, so that the loaded list can be
     * delivered back to this view.
     */
    public final void initView(View view) {
        this.setUnbinder(ButterKnife.bind(this, view));
        this.getActivityComponent().inject(this);

        this.presenter.onAttach(this);

        this.fetchStudents(view);
    }

    /**
     * Reuses the child fragment already registered under the tag; otherwise adds a new one and
     * pushes it on the back stack.
     */
    public final void showSelectionFragment() {
        // After recreation the child fragment manager restores the child under this tag; reusing
        // it avoids stacking a second copy in frame_layout, and the apply listener is set again so
        // the found instance reports to this fragment.
        SelectMultiItemFragment existing = (SelectMultiItemFragment) getChildFragmentManager().findFragmentByTag(SelectMultiItemFragment.TAG);
        if (existing != null) {
            multiItemFragment = existing;
            multiItemFragment.setOnApplyClickListener(this::submitSelection);
            return;
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The child starts with an empty list; the real items arrive later through
        // populateStudents.
        multiItemFragment = SelectMultiItemFragment.newInstance(new ArrayList<>(), "Save and continue", true);
        multiItemFragment.setOnApplyClickListener(this::submitSelection);
        // The tag used here is the same one the lookup above searches for.
        fragmentTransaction.add(R.id.frame_layout, multiItemFragment, SelectMultiItemFragment.TAG).addToBackStack(SelectMultiItemFragment.TAG);
        fragmentTransaction.commit();
    }

    /**
     * An empty or null item list, or one with nothing ticked, is rejected with a message.
     */
    private void submitSelection() {
        // Example: items [A ticked, B unticked, C ticked] give [A, C], which is passed to the
        // host.
        ArrayList<StudentBaseModel> selected = multiItemFragment.getItems() != null ? filterSelected(multiItemFragment.getItems()) : new ArrayList<>();
        if (!selected.isEmpty()) {
            listener.onStudentsSelected(selected);
        } else {
            showMessage("Select at least one student !!");
        }
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        showLoading();
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        hideLoading();
    }

    @Override
    public void fetchStudents(View view) {
        // Throws if the fragment has no arguments, so it must be built through newInstance.
        presenter.loadBatchStudents(getArguments().getString("PARAM_BATCH_CODE"));
    }

    @Override
    public void onStudentsFetched(StudentListModel.StudentList data) {
        // A child that has just been added is committed asynchronously and may not have a view
        // yet, so filling it is deferred to its adapter-ready callback.
        showSelectionFragment();
        if (multiItemFragment.getView() != null) {
            populateStudents(data);
        } else {
            multiItemFragment.setOnAdapterReadyListener(() -> populateStudents(data));
        }
    }

    /**
     * Replaces the child's items with the fetched students, then asks the child to refresh its
     * display.
     */
    private void populateStudents(StudentListModel.StudentList data) {
        multiItemFragment.setItems(data.getStudents());
        multiItemFragment.refreshItems();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked at attach time so a host without the listener fails at once, not later when the
        // user presses apply.
        if (context instanceof SelectStudentsListener) {
            listener = (SelectStudentsListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_select_chapter_test, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        listener = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Keeps the items whose isSelected is true, in their original order. Each kept item is cast to
     * StudentBaseModel, so the list must hold only students or a ClassCastException is thrown.
     */
    public final ArrayList<StudentBaseModel> filterSelected(ArrayList<Selectable> list) {
        ArrayList<StudentBaseModel> studentFilter = new ArrayList<>();
        for (Selectable model : list) {
            if (model.isSelected()) {
                studentFilter.add((StudentBaseModel) model);
            }
        }
        return studentFilter;
    }

    /**
     * Receives only a non-empty list, because submitSelection shows a message instead when nothing
     * is ticked.
     */
    public interface SelectStudentsListener {
        void onStudentsSelected(ArrayList<StudentBaseModel> students);
    }
}
