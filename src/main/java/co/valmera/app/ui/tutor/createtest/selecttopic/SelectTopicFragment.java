/*
 * Lets a tutor pick one topic for a test from two tabbed single-choice lists, the tutor's own
 * topics and all topics, each a child fragment in a view pager. setUp reads the test, both topic
 * lists, the prior topic and its tab name from the arguments, builds the pager, and waits until
 * both child lists report ready. The topics then come from the arguments or, when both lists are
 * absent, from the presenter, and the prior selection is restored. A pick in one tab clears the
 * other, and done writes the chosen topic into the working test and reports it to the host, which
 * must implement TopicInteractionListener.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.tests.Topic;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemAdapter;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.stdy.R;

import com.google.android.material.tabs.TabLayout;

import core.app.main.analytics.events.ActionTracker;
import app.analytics.EventTracker;
import co.valmera.app.ui.base.BaseFragment;
import app.ui.common.utils.adapter.BatchPagerAdapter;
import core.app.main.ui.tutor.createtest.topic.TopicPresenter;
import core.app.main.ui.tutor.createtest.topic.TopicView;
import app.common.CrashLogger;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class SelectTopicFragment extends BaseFragment implements TopicView, SelectSingleItemAdapter.ItemClickListener {

    public static final String TAG = SelectTopicFragment.class.getSimpleName();

    @Inject
    public TopicPresenter<TopicView> presenter;

    @BindView(R.id.tab_layout)
    public TabLayout tab_layout;

    @BindView(R.id.view_pager)
    public ViewPager view_pager;

    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    public TopicInteractionListener listener;
    public TestBaseModel testModel;
    /**
     * Null until they are supplied by the arguments or by onTopicsLoaded.
     */
    public ArrayList<Topic> tutorTopics, allTopics;
    public BatchPagerAdapter pagerAdapter;
    public SelectSingleItemFragment tutorTopicsFragment, allTopicsFragment;
    public Selectable selectedTopic;
    /**
     * Localized label of the tab the prior topic was picked in; it is compared against
     * TopicTab.toString to reopen that tab.
     */
    public String selectedTabName;
    /**
     * Tab whose list done reads; it follows the visible page.
     */
    public TopicTab currentTab;
    /**
     * Counts ready callbacks from the two child lists; topics load when it reaches 2.
     */
    public int loadCount;

    /**
     * name holds a page index: TUTOR_TOPICS is page 0 and ALL_TOPICS is page 1, matching the order
     * in which setupViewPager adds them.
     */
    public enum TopicTab {
        ALL_TOPICS(1),
        TUTOR_TOPICS(0);

        private int name;

        TopicTab(int name) {
            this.name = name;
        }

        public int getName() {
            return name;
        }

        @Override
        public String toString() {
            // The label is localized and serves as the stem of the tab title, the key for pager
            // positions and the saved tab name.
            return name == 1 ? ValmeraApplication.appContext.getString(R.string.all_topics) :
                    ValmeraApplication.appContext.getString(R.string.your_topics);
        }
    }

    // required, public, no arg constructor
    public SelectTopicFragment() {

    }

    public static SelectTopicFragment newInstance(TestBaseModel model, ArrayList<Topic> tutorTopics,
                                                  ArrayList<Topic> allTopics, Selectable selectedTopic,
                                                  String selectedTabName) {
        SelectTopicFragment fragment = new SelectTopicFragment();

        Bundle args = new Bundle();
        args.putParcelable("param_test", model);
        args.putParcelableArrayList("param_tutor_topics", tutorTopics);
        args.putParcelableArrayList("param_all_topics", allTopics);
        args.putParcelable("param_selected_topic", selectedTopic);
        args.putString("param_selection_containing_fragment", selectedTabName);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Order matters: views are bound first, then injection supplies presenter, which must exist
     * before onAttach registers this view.
     */
    public final void bindViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setRootView((ViewGroup) view);
    }

    @Override
    public void setUp(View view) {
        TestBaseModel test = getArguments().getParcelable("param_test");
        try {
            // Every edit goes to the result of clone(); the host learns of the edits through
            // onTestUpdated.
            testModel = (TestBaseModel) test.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        tutorTopics = getArguments().getParcelableArrayList("param_tutor_topics");
        allTopics = getArguments().getParcelableArrayList("param_all_topics");
        selectedTopic = getArguments().getParcelable("param_selected_topic");
        selectedTabName = getArguments().getString("param_selection_containing_fragment");

        setupViewPager();

        // Both lists get a ready callback, and whichever fires second starts the loading.
        allTopicsFragment.setReadyListener(SelectTopicFragment.this::onAllTopicsLoaded);
        tutorTopicsFragment.setReadyListener(SelectTopicFragment.this::onTutorTopicsLoaded);
    }

    public final void setupViewPager() {
        // A new adapter is built each time, but the child fragments are looked up first so that
        // pages kept by the child manager are reused.
        pagerAdapter = new BatchPagerAdapter(getChildFragmentManager());

        // findFragment is given the pager id and the position for the tab label; when it returns
        // null, an empty selector is created.
        tutorTopicsFragment = (SelectSingleItemFragment) BatchPagerAdapter.findFragment(getChildFragmentManager(),
                view_pager.getId(), pagerAdapter.getPositionForName(TopicTab.TUTOR_TOPICS.toString()));
        if (tutorTopicsFragment == null) {
            tutorTopicsFragment = SelectSingleItemFragment.newInstanceWithAssign(
                    new ArrayList<>(), true, false, true);
        }
        // The tutor tab is added first so it sits at position 0, matching
        // TopicTab.TUTOR_TOPICS.getName().
        pagerAdapter.addFragment(tutorTopicsFragment, TopicTab.TUTOR_TOPICS.toString());

        allTopicsFragment = (SelectSingleItemFragment) BatchPagerAdapter.findFragment(getChildFragmentManager(),
                view_pager.getId(), pagerAdapter.getPositionForName(TopicTab.ALL_TOPICS.toString()));
        if (allTopicsFragment == null) {
            allTopicsFragment = SelectSingleItemFragment.newInstanceWithAssign(
                    new ArrayList<>(), true, false, true);
        }
        pagerAdapter.addFragment(allTopicsFragment, TopicTab.ALL_TOPICS.toString());

        view_pager.setAdapter(pagerAdapter);
        // The limit equals the page count, 2, so neither tab's list is torn down while the other
        // is shown.
        view_pager.setOffscreenPageLimit(pagerAdapter.getCount());
        tab_layout.setupWithViewPager(view_pager);

        // The first titles count the lists from the arguments, or show 0 for a null list.
        pagerAdapter.setTitles(buildTabTitles());

        // Only page-selected (onPageSelected) is handled; it keeps currentTab in step with the visible page so
        // Done reads the right selector.
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: selecting page 1 sets ALL_TOPICS; page 0 sets TUTOR_TOPICS.
                if (position == TopicTab.ALL_TOPICS.getName()) {
                    currentTab = TopicTab.ALL_TOPICS;
                } else {
                    currentTab = TopicTab.TUTOR_TOPICS;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Sets the starting tab from the current page, since the page listener only fires on later
        // changes.
        if (view_pager.getCurrentItem() == TopicTab.ALL_TOPICS.getName()) {
            currentTab = TopicTab.ALL_TOPICS;
        } else {
            currentTab = TopicTab.TUTOR_TOPICS;
        }
    }

    /**
     * Runs when the tutor tab's selection changes and clears the all-topics tab, so a pick in one
     * tab removes the pick in the other.
     */
    private void reloadTutorTopics(String s) {
        allTopicsFragment.clearSelections();
    }

    private void reloadAllTopics(String s) {
        tutorTopicsFragment.clearSelections();
    }

    // Topics are loaded once both tab fragments are ready
    private void onTutorTopicsLoaded() {
        // Example: the first ready call makes loadCount 1 and does nothing; the second makes it 2
        // and loads the topics, whichever tab comes first.
        loadCount++;
        if (loadCount == 2) {
            loadTopics();
        }
    }

    private void onAllTopicsLoaded() {
        loadCount++;
        if (loadCount == 2) {
            loadTopics();
        }
    }

    public final void loadTopics() {
        // Listeners are attached only after both lists are ready and before the items are filled
        // in.
        tutorTopicsFragment.setSelectionListener(SelectTopicFragment.this::reloadTutorTopics);
        tutorTopicsFragment.setItemClickListener(this);
        allTopicsFragment.setSelectionListener(SelectTopicFragment.this::reloadAllTopics);
        allTopicsFragment.setItemClickListener(this);
        // The lists are fetched by the test's chapter and batch only when both are null; otherwise
        // the lists from the arguments are shown.
        if (tutorTopics == null && allTopics == null) {
            presenter.fetchTopics(testModel.getChapterId(), testModel.getBatchId());
        } else {
            applySelection();
        }
    }

    /**
     * Example: with 3 tutor topics and a null all-topics list, the titles are the your-topics
     * label plus " (3)" and the all-topics label plus " (0)", in pager order.
     */
    public final ArrayList<String> buildTabTitles() {
        ArrayList<String> titles = new ArrayList<>();

        int allTopicSize = allTopics == null ? 0 : allTopics.size();
        int tutorTopicSize = tutorTopics == null ? 0 : tutorTopics.size();
        titles.add(TopicTab.TUTOR_TOPICS.toString().concat(" (").concat(String.valueOf(tutorTopicSize)).concat(")"));
        titles.add(TopicTab.ALL_TOPICS.toString().concat(" (").concat(String.valueOf(allTopicSize)).concat(")"));

        return titles;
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
    public void onTopicsLoaded(ArrayList<Topic> tutorTopics, ArrayList<Topic> allTopics) {
        // Stores both lists, hands them to the host, refreshes the counts in the tab titles and
        // then fills the lists.
        this.tutorTopics = tutorTopics;
        this.allTopics = allTopics;
        listener.onTutorTopicsChanged(this.tutorTopics);
        listener.onAllTopicsChanged(this.allTopics);
        pagerAdapter.setTitles(buildTabTitles());

        applySelection();
    }

    /**
     * Items go in before the selection; the prior topic is set in both tabs, and the pager moves
     * to the tab whose label matches selectedTabName, or to the tutor tab for any other name.
     */
    public final void applySelection() {
        allTopicsFragment.replaceItems(allTopics);
        tutorTopicsFragment.replaceItems(tutorTopics);
        if (selectedTopic != null) {
            allTopicsFragment.setSelectedItem(selectedTopic);
            tutorTopicsFragment.setSelectedItem(selectedTopic);
            if (selectedTabName != null) {
                if (selectedTabName.equals(TopicTab.ALL_TOPICS.toString())) {
                    view_pager.setCurrentItem(TopicTab.ALL_TOPICS.getName());
                } else {
                    view_pager.setCurrentItem(TopicTab.TUTOR_TOPICS.getName());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_topic_test, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement TopicInteractionListener; any other host fails at attach time.
        if (context instanceof TopicInteractionListener) {
            listener = (TopicInteractionListener) context;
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

    @Override
    public void onPreviewTopic(Topic item) {
        // Tracking runs only when the presenter reports that preview is enabled, and a tracking
        // failure is only logged; the web view activity opens with the topic's preview URL either
        // way.
        if (presenter.isPreviewEnabled()) {
            try {
                HashMap<String, Object> props = new HashMap<>();
                props.put("topicId", item.getId());
                props.put("topicName", item.getName());
                EventTracker.INSTANCE.trackTopicPreviewed(requireContext(), props);
                HashMap<String, Object> event = new HashMap<>();
                event.put("ACTION", "Online test preview click");
                event.put("topicName", item.getName());
                ActionTracker.INSTANCE.trackAction(event, requireContext());
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
        startActivity(new Intent(requireContext(), CMSWebviewActivity.class)
                .putExtra("PARAM_CMS_URL", item.getPreviewUrl()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 8324 and RESULT_OK runs the done flow as if the button had
        // been pressed.
        if (requestCode == 8324 && resultCode == Activity.RESULT_OK) {
            onDoneClicked();
        }
    }

    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        // currentTab decides which tab's selection counts; a pick in the hidden tab is ignored.
        if (currentTab == TopicTab.ALL_TOPICS) {
            if (allTopicsFragment.getSelectedItem() == null) {
                showMessage(getString(R.string.select_topic_snackbar_msg));
            } else {
                selectedTopic = allTopicsFragment.getSelectedItem();
                selectedTabName = TopicTab.ALL_TOPICS.toString();
                // The selected item must be a Topic for the cast below, and its numeric id string
                // becomes the test id; for example, "105" becomes 105.
                testModel.setTestId(Integer.parseInt(selectedTopic.getItemId()));
                testModel.setTestName(selectedTopic.getItemName());
                testModel.setOnlineTestType(((Topic) selectedTopic).getOnlineTestType());
                // The host is told the topic first, then the tab label, then the updated test.
                listener.onTopicChosen(selectedTopic);
                listener.onTabChosen(selectedTabName);
                listener.onTestUpdated(testModel);
            }
        } else {
            if (tutorTopicsFragment.getSelectedItem() == null) {
                showMessage(getString(R.string.select_topic_snackbar_msg));
            } else {
                // Same steps as the all-topics branch, but the tutor tab's label is recorded.
                selectedTopic = tutorTopicsFragment.getSelectedItem();
                selectedTabName = TopicTab.TUTOR_TOPICS.toString();
                testModel.setTestId(Integer.parseInt(selectedTopic.getItemId()));
                testModel.setTestName(selectedTopic.getItemName());
                testModel.setOnlineTestType(((Topic) selectedTopic).getOnlineTestType());
                listener.onTopicChosen(selectedTopic);
                listener.onTabChosen(selectedTabName);
                listener.onTestUpdated(testModel);
            }
        }
    }

    /**
     * Callbacks through which the host receives both topic lists, the chosen tab label, the chosen
     * topic and the updated test.
     */
    public interface TopicInteractionListener {
        void onAllTopicsChanged(ArrayList<Topic> topicList);

        void onTutorTopicsChanged(ArrayList<Topic> topicList);

        void onTabChosen(String tabName);

        void onTopicChosen(Selectable selectedTopic);

        void onTestUpdated(TestBaseModel testModel);
    }
}
