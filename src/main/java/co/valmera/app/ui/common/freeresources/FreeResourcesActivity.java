/*
 * Hosts two pager tabs, study material first and videos second, plus a tag filter shared by both.
 * onCreate binds the views, injects and attaches the presenter, and builds the toolbar and pager.
 * It may then switch to the video tab and open a video named in the starting intent. The filter
 * button asks the presenter for tags, and onTagsSelected merges them with the current selection
 * before opening SelectTagsActivity. That screen's result replaces selectedTags, is handed to both
 * fragments, reloads them and refreshes the filter icon.
 */
package co.valmera.app.ui.common.freeresources;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialFragment;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment;
import co.valmera.stdy.R;

import com.google.android.material.tabs.TabLayout;

import app.common.DeepLinkNavigator;
import app.common.ShareHelper;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseFragment;
import core.app.shared.ui.common.freeresources.FreeResourcesPresenter;
import core.app.shared.ui.common.freeresources.FreeResourcesView;
import co.valmera.app.ui.common.utils.ViewUtils;
import app.ui.common.utils.adapter.BatchPagerAdapter;

import java.util.ArrayList;

import javax.inject.Inject;

public class FreeResourcesActivity extends BaseActivity implements FreeResourcesView, ResourcesFragment.OnFragmentInteractionListener, StudyMaterialFragment.ResourceHost {

    /**
     * REQUEST_CODE marks the tag selection result. DEFAULT and VIDEO_TAB are tab indexes that
     * follow the order in which setupViewPager adds fragments: study material at 0, videos at 1.
     */
    private static final int REQUEST_CODE = 1234, DEFAULT = 0, VIDEO_TAB = 1;

    @Inject
    public FreeResourcesPresenter<FreeResourcesView> presenter;

    @BindView(R.id.tab_layout_payments)
    public TabLayout tab_layout;
    @BindView(R.id.view_pager_payments)
    public ViewPager view_pager;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    public ResourcesFragment resourcesFragment;
    public StudyMaterialFragment studyMaterialFragment;
    public BatchPagerAdapter pagerAdapter;
    public ArrayList<NameId> selectedTags;

    /**
     * Gives the page change listener access to the pager adapter.
     */
    public static BatchPagerAdapter getPagerAdapter(FreeResourcesActivity activity) {
        return activity.pagerAdapter;
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    public static void start(Context context, String tabName, String videoId) {
        Intent starter = new Intent(context, FreeResourcesActivity.class);
        starter.putExtra("PARAM_TAB_NAME", tabName);
        starter.putExtra("PARAM_VIDEO_ID", videoId);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle onCreate) {
        super.onCreate(onCreate);
        setContentView(R.layout.activity_payments);
        // Binding and injection must come before initViews, which uses the bound toolbar and
        // pager.
        setupComponent();
        initViews();
        selectInitialTab();
        handleDeeplink();
    }

    public final void setupComponent() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupViewPager() {
        pagerAdapter = new BatchPagerAdapter(getSupportFragmentManager());
        // After the activity is recreated, the fragment manager may still hold the pager's
        // fragments. Each one is therefore looked up by pager id and position and reused, and a
        // new instance is made only when none is found.
        studyMaterialFragment = (StudyMaterialFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(), view_pager.getId(), pagerAdapter.getPositionForName(getString(R.string.study_material)));
        studyMaterialFragment = studyMaterialFragment == null ? StudyMaterialFragment.newInstance() : studyMaterialFragment;
        pagerAdapter.addFragment(studyMaterialFragment, getString(R.string.study_material));
        resourcesFragment = (ResourcesFragment) BatchPagerAdapter.findFragment(getSupportFragmentManager(), view_pager.getId(), pagerAdapter.getPositionForName(getString(R.string.view_pager_free_resource_videos)));
        resourcesFragment = resourcesFragment == null ? ResourcesFragment.newInstance(null, null, true, 0) : resourcesFragment;
        pagerAdapter.addFragment(resourcesFragment, getString(R.string.view_pager_free_resource_videos));
        view_pager.setAdapter(pagerAdapter);
        // The limit equals the page count, two here, so no page is destroyed for being off screen.
        view_pager.setOffscreenPageLimit(pagerAdapter.getCount());
        tab_layout.setupWithViewPager(view_pager);

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page must be a BaseFragment, or this cast throws. A page loads its data on
                // its first selection, and the isDataLoaded check skips later selections.
                BaseFragment fragment = ((BaseFragment) FreeResourcesActivity.getPagerAdapter(FreeResourcesActivity.this).getItem(position));
                if (!fragment.isDataLoaded()) {
                    fragment.loadData();
                }
            }
        });
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.study_material);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void initViews() {
        setupToolbar();
        setupViewPager();
        selectedTags = new ArrayList<>();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    public final void selectInitialTab() {
        String tabName = getIntent().getStringExtra("PARAM_TAB_NAME");
        // equalsIgnoreCase returns false for a null extra, so only a name matching the video tab's
        // title, in any letter case, gives VIDEO_TAB. Anything else stays on tab 0, which is
        // already selected.
        int tabNumber = getString(R.string.view_pager_free_resource_videos).equalsIgnoreCase(tabName) ? VIDEO_TAB : DEFAULT;
        if (tabNumber > DEFAULT) {
            // The selection runs 100 ms later from the tab layout's message queue, after onCreate
            // has returned.
            tab_layout.postDelayed(() -> selectTab(tabNumber), 100);
        }
    }

    private void selectTab(int tabNumber) {
        tab_layout.getTabAt(tabNumber).select();
    }

    @Override
    public void onReady() {
        // The study-material tab is the first page, so its first load starts here rather than from
        // a tab selection.
        if (!studyMaterialFragment.isDataLoaded()) {
            studyMaterialFragment.loadData();
        }
    }

    public final void handleDeeplink() {
        String videoId = getIntent().getStringExtra("PARAM_VIDEO_ID");
        // A full video link is reduced to its id, and any other value is used as it is.
        videoId = ViewUtils.isVideoUrl(videoId) ? ViewUtils.extractVideoId(videoId) : videoId;
        if (!TextUtils.isEmpty(videoId)) {
            // When an id results, it is passed to the deeplink navigator as a video screen
            // request.
            DeeplinkModel deeplinkModel = new DeeplinkModel();
            deeplinkModel.setScreen("UTIL_VIDEO");
            deeplinkModel.setParamOne(videoId);
            deeplinkModel.setParamTwo(ShareHelper.DeeplinkType.YOUTUBE_HTML.getType());
            deeplinkModel.setParamThree("false");
            DeepLinkNavigator.DeeplinkNavigator.navigate(this, deeplinkModel, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        MenuItem menuItem = menu.findItem(R.id.option_1);
        // The title is cleared so only the icon shows, and the red-dot icon marks that at least
        // one tag is selected. Calling setupToolbar in onActivityResult re-installs the action
        // bar, which rebuilds this menu with the current icon.
        menuItem.setTitle("");
        if (hasSelectedTags()) {
            menuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_filter_red_dot_color_white_22dp));
        } else {
            menuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_filter_color_white_20dp));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            // Only the tag list is requested here. The tag screen is opened from onTagsSelected.
            presenter.fetchTags();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public final boolean hasSelectedTags() {
        // Returns false for an empty list, and any one selected entry is enough to return true.
        for (NameId nameId: selectedTags) {
            if (nameId.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public final void openTagSelection() {
        startActivityForResult(new Intent(this, SelectTagsActivity.class)
                .putParcelableArrayListExtra("param_selectable_list", selectedTags)
                .putExtra("PARAM_SHOW_ADD_OPTION", false), REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The returned list replaces the current one, and resourcesFragment keeps a reference
            // to this same list object.
            selectedTags = data.getParcelableArrayListExtra("PARAM_ITEMS");
            setupToolbar();
            studyMaterialFragment.setSelectedTags(selectedTags);
            studyMaterialFragment.loadStudyMaterial(true);
            resourcesFragment.selectedTags = selectedTags;
            resourcesFragment.reloadResources(true);
        }
    }

    @Override
    public void onTagsSelected(ArrayList<NameId> nameIdList) {
        updateSelectedTags(nameIdList);
        openTagSelection();
    }

    /**
     * Replaces the tag list with the new one, keeping the current selection.
     */
    public final void updateSelectedTags(ArrayList<NameId> newList) {
        // Entries are keyed by id, so a duplicate id in newList keeps only its last entry.
        SparseArray<NameId> sparseArray = new SparseArray<>();
        for (NameId nameId: newList) {
            sparseArray.put(nameId.getId(), nameId);
        }

        // Selection is copied onto new entries that share an id with a selected old entry. Old
        // entries whose id is absent from newList are dropped.
        for (NameId nameId: selectedTags) {
            if (nameId.isSelected()) {
                NameId newListNameId = sparseArray.get(nameId.getId(), null);
                if (newListNameId != null) {
                    newListNameId.setIsSelected(true);
                }
            }
        }

        // SparseArray keeps keys in ascending order, so the result is sorted by id. For example,
        // old [3 selected, 7] and new [7, 3, 5] give [3 selected, 5, 7].
        ArrayList<NameId> modifiedList = new ArrayList<>();
        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);
            modifiedList.add(sparseArray.get(key));
        }
        selectedTags = modifiedList;
    }
}
