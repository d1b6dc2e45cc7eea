/*
 * Lets a tutor pick one chapter for a test from a single-choice list that is hosted as a child
 * fragment. setUp reads the test, the known chapters and any prior selection from the arguments,
 * then builds or reuses the child list. Once the child reports ready, the presenter is asked for
 * chapters, and onChaptersLoaded fills the list and restores the prior selection. Pressing done
 * writes the chosen chapter's id and name into the working test and reports both to the host
 * activity, which must implement ChapterInteractionListener.
 */
package co.valmera.app.ui.tutor.createtest.selectchapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.fragment.app.FragmentTransaction;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment;
import co.valmera.stdy.R;

import app.analytics.EventTracker;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.listeners.ActionListener;
import core.app.main.ui.tutor.createtest.chapter.ChapterPresenter;
import core.app.main.ui.tutor.createtest.chapter.ChapterView;
import app.common.CrashLogger;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class SelectChapterFragment extends BaseFragment implements ChapterView {

    public static final String TAG = SelectChapterFragment.class.getSimpleName();

    @Inject
    public ChapterPresenter<ChapterView> presenter;

    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    /**
     * Host activity, set in onAttach and cleared again in onDetach and onDestroy.
     */
    public ChapterInteractionListener listener;
    public SelectSingleItemFragment chapterFragment;
    public TestBaseModel testModel;
    /**
     * Chapter to highlight once items arrive; the user's pick replaces it on done.
     */
    public Selectable selectedChapter;
    public ArrayList<NameId> chapters;

    // required, public, no arg constructor
    public SelectChapterFragment() {

    }

    /**
     * Packs the test, the known chapters and the prior selection into arguments so they are
     * restored along with the fragment; setUp reads them back under the same keys.
     */
    public static SelectChapterFragment newInstance(TestBaseModel model, ArrayList<NameId> chapters,
                                                    Selectable selectedChapter) {
        SelectChapterFragment fragment = new SelectChapterFragment();

        Bundle args = new Bundle();
        args.putParcelable("param_test", model);
        args.putParcelableArrayList("param_chapters_list", chapters);
        args.putParcelable("param_selected_chapter", selectedChapter);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Order matters: views are bound first, then injection supplies presenter, which must exist
     * before onAttach registers this view with it.
     */
    public final void bindViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setRootView((ViewGroup) view);
    }

    @Override
    public void setUp(View view) {
        // The test is taken through clone() and every edit goes to testModel; the host learns of
        // the edits only through onChapterTestUpdated.
        TestBaseModel test = getArguments().getParcelable("param_test");
        try {
            testModel = (TestBaseModel) test.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        chapters = getArguments().getParcelableArrayList("param_chapters_list");
        selectedChapter = getArguments().getParcelable("param_selected_chapter");

        setupChapterList();

        // The child list calls this when ready, and chapters are then fetched from the presenter
        // even when the arguments already carried a list.
        chapterFragment.setReadyListener(this::loadChapters);
    }

    public final void setupChapterList() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Looks for a child list added earlier under the same tag, for example after the view is
        // rebuilt, so a second copy is not stacked.
        SelectSingleItemFragment existing = (SelectSingleItemFragment) getChildFragmentManager()
                .findFragmentByTag(SelectSingleItemFragment.TAG);
        chapterFragment = existing != null ? existing : SelectSingleItemFragment.newInstanceWithListener(
                true, new ArrayList<>(), false, true);
        // The done listener is set on both a reused and a new child, so done always reaches this
        // fragment.
        chapterFragment.setDoneListener(new ActionListener() {
            @Override
            public void onAction() {
                // With nothing selected, a message is shown and the host is not told anything.
                if (chapterFragment.getSelectedItem() == null) {
                    showMessage(getString(R.string.text_select_chapterr));
                } else {
                    // Tracking runs in its own try, so a failure there is only logged and the
                    // selection still goes through.
                    try {
                        HashMap<String, Object> props = new HashMap<>();
                        props.put("chapterId", chapterFragment.getSelectedItem().getItemId());
                        props.put("chapterName", chapterFragment.getSelectedItem().getItemName());
                        EventTracker.INSTANCE.trackChapterSelected(requireContext(), props);
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                    selectedChapter = chapterFragment.getSelectedItem();
                    // The item id is a numeric string; for example, "42" becomes chapter id 42.
                    testModel.setChapterId(Integer.parseInt(selectedChapter.getItemId()));
                    testModel.setChapterName(selectedChapter.getItemName());
                    // The host hears about the chosen chapter before it hears about the updated
                    // test.
                    listener.onChapterChosen(selectedChapter);
                    listener.onChapterTestUpdated(testModel);
                }
            }
        });

        // Only a new child is added and put on the back stack; for a reused child the transaction
        // is committed empty.
        if (existing == null) {
            ft.add(R.id.frame_layout, chapterFragment, SelectSingleItemFragment.TAG)
                    .addToBackStack(SelectSingleItemFragment.TAG);
        }
        ft.commit();
    }

    private void loadChapters() {
        // The subject and batch of the working test decide which chapters are fetched.
        presenter.fetchChapters(testModel.getSubjectId(), testModel.getBatchId());
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        super.hideLoading();
    }

    @Override
    public void onChaptersLoaded(ArrayList<NameId> chapters) {
        this.chapters = chapters;
        // The host receives the fresh list before the child list is refilled.
        listener.onChaptersLoaded(this.chapters);
        applySelection();
    }

    /**
     * Items go in before the selection so the prior chapter has something to match; with no prior
     * chapter the list is only refilled.
     */
    public final void applySelection() {
        chapterFragment.replaceItems(chapters);
        if (selectedChapter != null) {
            chapterFragment.setSelectedItem(selectedChapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_chapter_test, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ChapterInteractionListener; any other host fails at attach time.
        if (context instanceof ChapterInteractionListener) {
            listener = (ChapterInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroy() {
        // presenter is injected in onCreateView, so it is still null if the view was never
        // created.
        if (presenter != null)
            presenter.onDetach();

        listener = null;
        super.onDestroy();
    }

    /**
     * Callbacks through which the host receives the loaded chapters, the chosen chapter and the
     * updated test.
     */
    public interface ChapterInteractionListener {
        void onChaptersLoaded(ArrayList<NameId> chapters);

        void onChapterChosen(Selectable selectedChapter);

        void onChapterTestUpdated(TestBaseModel testModel);
    }
}
