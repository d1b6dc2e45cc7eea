/*
 * Lets the user add a YouTube video as a resource, either free or tied to a batch, with the
 * presenter holding the screen's state. onCreate needs the PARAM_FREE_RESOURCE extra, then passes
 * the batch and an optional parent folder id to the presenter before setting up the views. The
 * done button works in two stages chosen by its label: checking a link extracts a video id and
 * asks the presenter to fetch it, and onYoutubeItemFetched then shows the title, thumbnail and
 * duration or live badge and switches the label to the add stage. Editing the link after a fetch
 * goes back to the check stage. Tags are picked in SelectTagsActivity under request code 1234, and
 * onSharingDataReceived returns the sharing data to the caller with RESULT_OK.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.addresource;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.analytics.AnalyticsTracker2;
import app.common.AnalyticsManager;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.ImageUtils;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.resources.YoutubeItem;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.app.ui.common.utils.ViewUtils;
import co.valmera.stdy.R;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class AddResourceActivity extends BaseActivity implements AddResourceView {
    /**
     * These views are bound by ButterKnife.bind in initDependencies and are unusable before that
     * call.
     */
    @BindView(R.id.et_enter_link)
    public EditText et_enter_link;
    @BindView(R.id.ll_video_metadata)
    public LinearLayout ll_video_metadata;
    @BindView(R.id.iv_video_thumbnail)
    public ImageView iv_video_thumbnail;
    @BindView(R.id.tv_video_duration)
    public TextView tv_video_duration;
    @BindView(R.id.tv_video_live)
    public TextView tv_video_live;
    @BindView(R.id.et_enter_title)
    public EditText et_enter_title;
    @BindView(R.id.tv_categories)
    public TextView tv_categories;
    @BindView(R.id.b_done)
    public Button b_done;

    /**
     * Injected in initDependencies; every presenter call in this class depends on that having run
     * first.
     */
    @Inject
    public AddResourcePresenter<AddResourceView> presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_resource);

        // Runs before the intent check, so the presenter and views exist even on the early-exit
        // path and onDestroy can detach.
        initDependencies();

        // Without this extra the screen cannot tell free mode from batch mode, so it closes and
        // shows an error.
        if (getIntent() == null || !getIntent().hasExtra("PARAM_FREE_RESOURCE")) {
            finish();
            showMessage(getString(R.string.error_adding_resource_try_again));
            return;
        }

        presenter.setFreeResource(getIntent().getBooleanExtra("PARAM_FREE_RESOURCE", false));
        // The batch is read only in batch mode; in free mode it is never passed to the presenter.
        if (!presenter.isFreeResource()) {
            presenter.setBatch((BatchBaseModel) getIntent().getParcelableExtra("param_batch_details"));
        }

        // hasExtra is checked first, so the default of 0 is never sent to the presenter.
        if (getIntent().hasExtra("PARENT_FOLDER_ID")) {
            presenter.setParentFolderId(getIntent().getIntExtra("PARENT_FOLDER_ID", 0));
        }

        setupViews();

    }

    /**
     * Order matters: injection creates the presenter, binding fills the views, and only then is
     * this activity attached as the presenter's view.
     */
    public final void initDependencies() {
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    public final void setupViews() {
        setupToolbar();
        // Starting with an empty list makes the first category tap fetch tags, since
        // onSelectCategoryClicked branches on the list size.
        presenter.setSelectedTags(new ArrayList<>());
        et_enter_link.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit made after a successful fetch discards the metadata and the fetched
                // item, so a changed link must be checked again. Edits made before a fetch do
                // nothing here.
                if (isVideoMetadataVisible()) {
                    resetLinkInput();
                }
            }
        });
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.add_resource));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    // The done button first checks the link, then adds the resource.
    @OnClick(R.id.b_done)
    public void onDoneClicked() {

        // The stage is picked by comparing the label to string resources. Only resetLinkInput and
        // onYoutubeItemFetched set it, and a label matching neither string makes the click do
        // nothing.
        if (b_done.getText().equals(getString(R.string.check_link))) {
            if (!TextUtils.isEmpty(et_enter_link.getText())) {
                String link = String.valueOf(et_enter_link.getText());
                // A non-video URL and a failed id extraction both give null, and both show the
                // same error.
                String videoId = ViewUtils.isVideoUrl(link) ? ViewUtils.extractVideoId(link) : null;

                if (videoId != null) {
                    presenter.fetchYoutubeVideo(videoId);
                } else {
                    showError(getString(R.string.enter_valid_yt_video_link));
                }
            } else {
                showError(getString(R.string.enter_url_first));
            }
        }
        else if (b_done.getText().equals(getString(R.string.add_resource))) {
            // Length is counted on the raw text, spaces included; for example "  abc" is 5
            // characters and passes although its trimmed length is 3.
            if (TextUtils.isEmpty(et_enter_title.getText()) || String.valueOf(et_enter_title.getText()).length() < 5) {
                showError(getString(R.string.title_required_min_5_char));
            } else if (presenter.getYoutubeItem() != null) {

                // The edit event fires only when the trimmed title differs from the fetched one;
                // the item's title is then replaced with the trimmed text and the trimmed link is
                // given to the presenter.
                if (!et_enter_title.getText().toString().trim().equals(presenter.getYoutubeItem().getSnippet().getTitle().trim())) {
                    AppConstants.logEvent("Video added name edit");
                    AppConstants.logEvent(this, "Video added name edit");
                }
                presenter.getYoutubeItem().getSnippet().setTitle(et_enter_title.getText().toString().trim());
                presenter.setLink(String.valueOf(et_enter_link.getText()).trim());
            }
        }
    }

    @OnClick(R.id.ll_select_category)
    public void onSelectCategoryClicked() {
        // With no tags stored yet, the presenter is asked for them; onTagsSelected stores a list
        // and opens the selection screen. Later taps reuse the stored list.
        if(presenter.getSelectedTags().size() > 0) {
            openTagSelection();
        } else {
            presenter.fetchTags();
        }
    }

    public final boolean isVideoMetadataVisible() {
        return ll_video_metadata.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the screen to the check stage: the metadata is hidden, the label is reset and the
     * presenter's item is cleared.
     */
    public final void resetLinkInput() {
        ll_video_metadata.setVisibility(View.GONE);
        b_done.setText(getString(R.string.check_link));
        presenter.setYoutubeItem(null);
    }

    @Override
    public void onSharingDataReceived(AppSharingData appSharingData) {
        BatchBaseModel batch = presenter.getBatch();
        // The batch event needs both a batch and the presenter reporting a batch resource; free
        // resources skip it.
        if (batch != null && presenter.isBatchResource()) {
            trackBatchEvent("Batch video added", batch.getBatchCode());
        }
        // The caller reads the sharing data under SHAREABILITY_DIALOG_DATA once the OK result
        // arrives.
        Intent intent = new Intent();
        intent.putExtra("SHAREABILITY_DIALOG_DATA", appSharingData);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void trackBatchEvent(String eventName, String batchCode) {
        // Any analytics failure is caught and logged, so onSharingDataReceived still sets the
        // result and finishes.
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("ACTION", eventName);
            props.put("batchCode", batchCode);
            AnalyticsTracker2.trackEvent(props, this);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }

    @Override
    public void onYoutubeItemFetched(YoutubeItem youtubeItem) {
        hideKeyboard();
        // A null item shows the invalid-link error and returns the screen to the check stage.
        if (youtubeItem != null) {
            et_enter_title.setText(youtubeItem.getSnippet().getTitle());
            ImageUtils.loadImage(iv_video_thumbnail, youtubeItem.getSnippet().getThumbnails().getMediumVal().getUrl(), new ColorDrawable(ContextCompat.getColor(this, R.color.black)));

            // A live broadcast shows the live badge in place of a duration; otherwise the
            // presenter formats the content details' duration for display.
            if(youtubeItem.getSnippet().getLiveBroadcastContent().equals(YoutubeItem.LIVE_VIDEO_OPTIONS.LIVE.getValue())){
                tv_video_duration.setVisibility(View.GONE);
                tv_video_live.setVisibility(View.VISIBLE);
            }else {
                tv_video_duration.setVisibility(View.VISIBLE);
                tv_video_live.setVisibility(View.GONE);
                tv_video_duration.setText(presenter.formatDuration(youtubeItem.getContentDetails().getDuration()));
            }

            ll_video_metadata.setVisibility(View.VISIBLE);
            b_done.setText(getString(R.string.add_resource));

        } else {
            showInvalidLinkError();
            resetLinkInput();
        }

    }

    @Override
    public void showInvalidLinkError() {
        showError(getString(R.string.invalid_video_link_url));
    }

    public final void openTagSelection() {
        // The current tags go in as the preselected list and adding new tags is enabled; request
        // code 1234 is matched in onActivityResult.
        startActivityForResult(new Intent(this, SelectTagsActivity.class)
                .putParcelableArrayListExtra("param_selectable_list", presenter.getSelectedTags())
                .putExtra("PARAM_SHOW_ADD_OPTION", true), 1234);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the tag screen replaces the tags and refreshes the category text;
        // a cancel keeps the previous list.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            presenter.setSelectedTags(data.getParcelableArrayListExtra("PARAM_ITEMS"));
            tv_categories.setText(presenter.getSelectedTagsText());
        }
    }

    @Override
    public void onTagsSelected(ArrayList<NameId> selectedTags) {
        presenter.setSelectedTags(selectedTags);
        openTagSelection();
    }

    @Override
    public void trackAddResourceEvent() {

        if (AnalyticsManager.getInstance().getAnalyticsClient(this) != null) {
            presenter.isFreeResource();
        }

        // The event name depends only on the mode set from the intent in onCreate.
        if(presenter.isFreeResource()) {
            AppConstants.logEvent("Free Resource Add");
        }
        else {
            AppConstants.logEvent("Resource Add");
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers an onDestroy that runs without injection having set the presenter.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
