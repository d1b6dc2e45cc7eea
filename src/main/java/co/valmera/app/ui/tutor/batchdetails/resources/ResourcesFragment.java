/*
 * A fragment that lists the folders and videos of one batch, or of the free study material when it
 * has no batch, and lets permitted users add, edit, hide, delete, share and open them. setUp
 * copies the arguments into the injected presenter, then wires debounced search, the sort menu,
 * filter tags, paging on scroll and pull-to-refresh before building the adapter. Every reload
 * clears the adapter, resets the presenter's paging and calls loadData, which picks the free,
 * tutor or student fetch. Each result arrives in onResourcesLoaded, which appends it and switches
 * between the list and the empty state. The search text, sort order and selected tags are kept in
 * fields and passed to every fetch, and child screens started for a result trigger a reload in
 * onActivityResult.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.core.view.ViewCompat;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.freeresources.FolderModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import co.valmera.app.data.model.resources.ResourceItem;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;
import co.valmera.app.ui.common.appSharability.data.CleverTapEventData;
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity;
import co.valmera.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity;
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity;
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity;
import co.valmera.stdy.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.analytics.Analytics;
import app.analytics.EventTracker;
import app.analytics.FolderAnalytics;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.ViewUtils;
import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener;
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import lib.app.core.ui.common.share.AppShareCallback;
import lib.app.core.ui.common.share.dialog.AppShareDialog;
import app.common.core.ui.tutor.batchdetails.resources.ResourcesPresenter;
import app.common.core.ui.tutor.batchdetails.resources.ResourcesView;
import app.common.AnalyticsManager;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DeepLinkNavigator;
import app.common.ShareHelper;
import co.valmera.app.utils.events.BatchCodeEvent;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.survicate.surveys.Survicate;
import androidx.core.content.ContextCompat;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import rebus.permissionutils.PermissionEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Serves as its own adapter listener and share callback, except for guest users, who get the
 * listener from getDefaultAdapterListener instead.
 */
public class ResourcesFragment extends BaseFragment implements ResourcesView, ResourceAdapter.ResourceActionListener, AppShareCallback {
    public static final String TAG = ResourcesFragment.class.getSimpleName();
    /**
     * Injected in bindViews and attached there, so it must exist before setUp reads the arguments
     * into it.
     */
    @Inject
    public ResourcesPresenter<ResourcesView> presenter;
    @BindView(R.id.button_add_resource)
    public Button button_add_resource;
    @BindView(R.id.ll_resource_parent)
    public View ll_resource_parent;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.tv_header_text)
    public TextView tv_header_text;
    @BindView(R.id.tv_empty_sub_msg)
    public TextView tv_empty_sub_msg;
    @BindView(R.id.tv_heading)
    public TextView tv_heading;
    @BindView(R.id.recycler_view)
    public RecyclerView recycler_view;
    @BindView(R.id.ll_no_resources)
    public View ll_no_resources;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.search_view)
    public SearchView search_view;
    @BindView(R.id.tv_search)
    public TextView tv_search;
    @BindView(R.id.ll_common_search_view)
    public LinearLayout common_search_view;
    @BindView(R.id.layout_section)
    public View layout_section;
    @BindView(R.id.layout_header)
    public View layout_header;
    @BindView(R.id.layout_search)
    public LinearLayout layout_search;
    @BindView(R.id.ll_help_videos)
    public LinearLayout ll_help_videos;
    @BindView(R.id.tv_sort_type)
    public TextView tv_sort_type;
    @BindView(R.id.ll_filter)
    public LinearLayout ll_filter;
    @BindView(R.id.ll_sort_type)
    public LinearLayout ll_sort_type;
    @BindView(R.id.iv_filter)
    public ImageView iv_filter;
    @BindView(R.id.tv_filter)
    public TextView tv_filter;
    @BindView(R.id.nestedScrollView)
    public NestedScrollView nestedScrollView;
    /**
     * The host activity, set in onAttach and cleared in onDestroy; most action handlers ask its
     * canPerformActions() before doing anything.
     */
    public OnFragmentInteractionListener listener;
    /**
     * The first help video of the add-batch-material type found by setupHelpVideo; it stays null
     * when there is none, which keeps the help row hidden.
     */
    public HelpVideoData helpVideo = null;
    public ArrayList<ResourceItem> resourceItems;
    /**
     * Every known tag with its selected flag, not only the chosen ones; getSelectedTagIds turns
     * the selected entries into the filter sent with each fetch.
     */
    public ArrayList<NameId> selectedTags = new ArrayList<>();
    /**
     * Recomputed when the tag picker returns: true when at least one tag is selected, and then the
     * empty state still shows the total count heading.
     */
    public boolean hasActiveFilters = false;
    public int sortIndex = 0;
    /**
     * Set to true in setUp for a parent login; loadData then skips the student fetch and only
     * stops the spinner.
     */
    public Boolean isRestricted = false;
    public BatchCoownerSettings coownerSettings;
    /**
     * The debounced search text; it is null until the first search and is passed to every fetch
     * and to the adapter for matching.
     */
    public String searchQuery = null;
    /**
     * Set to the created-at sort in setUp and changed only from the sort menu; the student fetch
     * does not receive it.
     */
    public String sortOrder = null;
    public ResourceAdapter adapter;
    /**
     * Receives every keystroke from the search view; setupSearch debounces it before
     * applySearchQuery runs.
     */
    public PublishSubject<String> searchSubject = null;
    public CompositeDisposable searchDisposable = null;
    public PopupMenu sortMenu;
    /**
     * Holds the event-bus subscription made in subscribeToEvents; onDestroy disposes it.
     */
    public Disposable disposable;
    /**
     * Reset to false just before the add-options sheet is shown and set to true by either option,
     * so onMenuDismissed can tell a plain dismissal from a choice.
     */
    public boolean actionClicked;

    private void refreshIfIdle() {
        // Reloads from the first page only when isRefreshing() returns true, which per its own
        // contract means the layout exists and its spinner is not showing.
        if (!isRefreshing()) {
            reloadResources(true);
        }
    }

    private void onMenuDismissed(DialogInterface dialogInterface) {
        // The dismiss listener also fires after an option is tapped, so the back-button event is
        // logged only when no option set actionClicked.
        if (!actionClicked) {
            sendAnalytics("Batch video back button click", getBatchCodeOrFree());
        }
    }

    private void onNewFolderClicked(BottomSheetDialog dialog, View view) {
        // The flag is set before dismiss() because dismissing runs onMenuDismissed, which reads
        // it.
        actionClicked = true;
        dialog.dismiss();
        // Free material needs no batch check and opens the free-folder creator (type 2); batch
        // folders (type 3) also need the host's permission and management rights, else the
        // owner-access error is shown.
        if (presenter.isFreeResource()) {
            openFolderEditor(2, null);
        } else if (listener.canPerformActions()) {
            if (canManageResources()) {
                openFolderEditor(3, null);
            }
            else showErrorRes(R.string.owner_access_error);
        }
    }

    private void onHelpVideoClicked(View view) {
        DeepLinkNavigator.DeeplinkNavigator.openHelpVideo(getActivity(), helpVideo);
    }

    public static ResourcesFragment newInstance(BatchList batch, BatchCoownerSettings coownerSettings, boolean isFreeResource, int id) {
        // The keys written here are read back in setUp; id becomes the presenter's folder id
        // there.
        Bundle args = new Bundle();
        args.putParcelable("param_batch_details", batch);
        args.putParcelable("param_coowner_settings", coownerSettings);
        args.putBoolean("PARAM_FREE_RESOURCE", isFreeResource);
        args.putInt("PARAM_ID", id);
        ResourcesFragment fragment = new ResourcesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void applySearchQuery(String query) throws Exception {
        // Runs on the main thread after the debounce; an empty string is stored as well and
        // reloads the unfiltered list.
        this.searchQuery = query;
        reloadResources(true);
    }

    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        // Returning false lets the search view carry out its normal close after the hint label is
        // shown again.
        return false;
    }

    private void onSearchOpened(View view) {
        tv_search.setVisibility(View.GONE);
    }

    private void onBatchCodeEvent(Object event) throws Exception {
        // Other event types on the shared bus are ignored, as is the free-material case, which has
        // no batch to update.
        if (event instanceof BatchCodeEvent) {
            if (!presenter.isFreeResource()) {
                BatchList batch = presenter.getBatch();
                // The batch object is updated and set back on the presenter, so later fetches and
                // folder editors use the new code.
                batch.setBatchCode(((BatchCodeEvent) event).getBatchCode());
                presenter.setBatch(batch);
            }
        }
    }

    private void onSearchFocusChanged(View view, boolean b) {
        // On losing focus the search collapses and the hint returns only when the query is empty;
        // typed text keeps the search open.
        if (!b) {
            if (search_view.getQuery().toString().isEmpty()) {
                search_view.onActionViewCollapsed();
                tv_search.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onNewVideoClicked(BottomSheetDialog dialog, View view) {
        // Same ordering as the folder option: the flag must be set before dismiss() triggers
        // onMenuDismissed.
        actionClicked = true;
        dialog.dismiss();
        // When the host refuses actions nothing happens and no message is shown;
        // canManageResources already returns true for free material.
        if (listener.canPerformActions()) {
            if (canManageResources()) {
                Intent addResourceIntent = new Intent(getActivity(), AddResourceActivity.class);
                addResourceIntent.putExtra("param_batch_details", presenter.getBatch());
                addResourceIntent.putExtra("PARAM_FREE_RESOURCE", presenter.isFreeResource());
                addResourceIntent.putExtra("PARENT_FOLDER_ID", presenter.getParentFolderId());
                // Request code 4400 is handled in onActivityResult, which reloads the list and may
                // show a share dialog.
                startActivityForResult(addResourceIntent, 4400);
            } else
                showErrorRes(R.string.owner_access_error);
        }
    }

    private boolean onSortItemSelected(MenuItem menuItem) {
        // Each known option stores the sort key, updates the label and reloads from the first
        // page; any other item returns false so the menu does not treat it as handled.
        if (menuItem.getItemId() == R.id.sort_option_recently_added) {
            sortOrder = AppConstants.SortType.CREATED_AT.getValue();
            tv_sort_type.setText(R.string.recent);
            reloadResources(true);
            return true;
        } else if (menuItem.getItemId() == R.id.sort_option_name) {
            sortOrder = AppConstants.SortType.NAME.getValue();
            tv_sort_type.setText(R.string.text_name);
            reloadResources(true);
            return true;
        }
        return false;
    }

    // Loads the next page once the list has been scrolled to its end
    private void onScrolledToBottom() {
        // The difference is zero only when the scroll view's visible bottom meets the recycler's
        // bottom edge: a recycler bottom of 2400 with a height of 1600 and scrollY of 800 gives 0
        // and loads, while scrollY 799 gives 1 and does nothing.
        if ((nestedScrollView.findViewById(R.id.recycler_view).getBottom()
                - (nestedScrollView.getHeight() + nestedScrollView.getScrollY())) == 0) {
            // These checks stop a second request while one is in flight and any request after the
            // last page.
            if (!presenter.isLoading() && presenter.hasMoreItems()) {
                loadData();
            }
        }
    }

    public final void showVideoVisibilityDialog(ResourceItem item) {
        // make_active is true when the item is not hidden; the dialog then offers to make it
        // inactive, and its texts are chosen from that flag.
        boolean make_active = item.getIsHidden() == AppConstants.YesNo.NO.getValue();
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.cancel),
                getString(make_active ? R.string.make_inactive : R.string.make_active),
                getString(make_active ? R.string.make_video_inactive : R.string.make_video_active),
                getString(make_active ? R.string.video_wont_be_visible : R.string.video_will_be_visible));
        dialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                // Sends the new visibility: a visible item gets false and a hidden one gets true;
                // the result comes back through onVideoStatusChanged.
                presenter.updateVideoVisibility(item.getId(), !make_active);
                dialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager(), ConfirmDialogFragment.TAG);
    }

    public final void trackVideoAdded() {
        // The event is logged for every user but tracked with a context only for tutors;
        // onActivityResult calls this only for batch resources.
        AppConstants.logEvent("Batch video added");
        if (presenter.isTutor()) {
            AppConstants.trackEvent(getContext(), "Batch video added");
        }
    }

    @Override
    public PermissionEnum[] getTagArray(String... tags) {
        // The permission mapping is done by the presenter, so the fragment only relays the tags.
        return presenter.getPermissionArray(tags);
    }

    @Override
    public void onResourceDeleted() {
        // Only records analytics; nothing here removes the row or reloads the list.
        AnalyticsManager.getInstance().track(getBaseActivity());
        AppConstants.logEvent("Resource Delete");
    }

    @Override
    public void onDataChanged() {
    }

    public final String replaceVideoPlaceholders(String message, String videoName, String videoKey) {
        // A null message becomes empty so the replace calls can run; videoName must not be null,
        // since String.replace rejects a null replacement.
        if (message == null)
            message = "";

        // The key is reduced to a video id before use; for example "Watch {videoName}" with the
        // title "Algebra" becomes "Watch Algebra", and "{videoId}" becomes the extracted id or an
        // empty string when none can be extracted.
        videoKey = ViewUtils.extractVideoId(videoKey);

        if (videoKey == null)
            videoKey = "";

        return message.replace("{videoName}", videoName)
                .replace("{videoId}", videoKey);
    }

    /**
     * Built once on first use by getDefaultAdapterListener and reused after that.
     */
    public ResourceAdapter.ResourceActionListener defaultAdapterListener;

    // Listener used for guest users: actions redirect to login
    public final ResourceAdapter.ResourceActionListener getDefaultAdapterListener() {
        // For guests, playing or deleting a video opens the login screen, and every other action
        // is ignored.
        if (defaultAdapterListener == null) {
            defaultAdapterListener = new ResourceAdapter.ResourceActionListener() {
                @Override
                public void onVideoClicked(ResourceItem item) {
                    navigateToLogin();
                }

                @Override
                public void onDataChanged() {

                }

                @Override
                public void onDeleteVideo(ResourceItem item) {
                    navigateToLogin();
                }

                @Override
                public void onToggleVideoStatus(ResourceItem item) {

                }

                @Override
                public void onEditFolder(FolderModel folderModel) {

                }

                @Override
                public void onDeleteFolder(FolderModel folderModel) {

                }

                @Override
                public void onShareVideo(ResourceItem item) {

                }

                @Override
                public void onFolderClicked(FolderModel folderModel) {

                }
            };
        }
        return defaultAdapterListener;
    }

    public final AppSharingData getShareData(ResourceItem item) {
        // Returns whatever the presenter holds, possibly null; when it and its share meta exist,
        // the item's title and key are written into that object before it is returned.
        AppSharingData shareData = presenter.getAppSharingData();
        if (shareData != null && shareData.getShareMeta() != null) {
            shareData.getShareMeta().setTitle(item.getTitle());
            shareData.getShareMeta().setVideoKey(item.getKey());
            // The icon and organisation name are added only when organisation details are known;
            // otherwise the share meta keeps its earlier values.
            if (presenter.getOrganizationDetails() != null) {
                shareData.getShareMeta().setIconUrl(presenter.getOrganizationDetails().getAppIconUrl());
                shareData.getShareMeta().setOrgName(presenter.getOrganizationDetails().getOrgName());
            }
            // The message's placeholders are filled in with this item's title and video id.
            shareData.setMessage(replaceVideoPlaceholders(shareData.getMessage(), item.getTitle(), item.getKey()));
        }
        return shareData;
    }

    @Override
    public OrganizationDetails getOrganizationDetails() {
        return presenter.getOrganizationDetails();
    }

    @Override
    public void onVideoClicked(ResourceItem item) {
        // YouTube types open the custom YouTube player and every other type goes to the in-app
        // player.
        if (ViewUtils.isYoutubeVideo(item.getType())) {
            String sourceId = null;
            String source = null;

            // Source and source id stay null for free material, which has no batch.
            if (presenter.getBatch() != null) {
                sourceId = String.valueOf(presenter.getBatch().getBatchId());
                source = "Batch";
            }

            // The html flag is true only when the type is the YouTube-HTML deeplink type, and
            // speed control is on only when the item's setting is YES.
            Intent trackerIntent = YTPlayerActivity.Companion.createIntent(
                    requireContext(),
                    item.getType().contentEquals(ShareHelper.DeeplinkType.YOUTUBE_HTML.getType()),
                    item.getSpeedControl() == AppConstants.YesNo.YES.getValue(),
                    item.getKey(), sourceId,
                    source,
                    item.getId(),
                    getShareData(item));
            startActivity(trackerIntent);
        } else
            openVideoPlayer(item);
    }

    public final String getSelectedTagIds() {
        // Returns null when there is no host or no tags, so fetches send no tag filter; a list
        // with no selected tag gives an empty string instead.
        if (listener != null && selectedTags != null && selectedTags.size() > 0) {
            StringBuilder selectedTagIds = new StringBuilder();
            for (int i = 0; i < selectedTags.size(); i++) {
                NameId tag = selectedTags.get(i);
                // Only selected tags are joined, comma-separated with no trailing comma: ids 4
                // (selected), 7 (not) and 9 (selected) give "4,9".
                if (tag.isSelected()) {
                    if (selectedTagIds.length() == 0)
                        selectedTagIds.append(tag.getId());
                    else {
                        selectedTagIds.append(",");
                        selectedTagIds.append(tag.getId());
                    }
                }
            }
            return selectedTagIds.toString();
        }

        return null;
    }

    public void onAddClicked() {
        // Unlike the bound add button, this path does not ask the host's canPerformActions first.
        showAddOptions();
    }

    @Override
    public void showRefreshing() {
        swipe_refresh_layout.setRefreshing(true);
    }

    public final void navigateToLogin() {

        // Opens the login and registration screen through the deeplink navigator, using the guest
        // role.
        DeeplinkModel drawerRedirectModel = new DeeplinkModel();
        drawerRedirectModel.setScreen("UTIL_LOGIN_REGISTRATION");
        drawerRedirectModel.setParamOne("level_0");

        DeepLinkNavigator.DeeplinkNavigator.openDeeplink(requireContext(), drawerRedirectModel,
                AppConstants.UserRole.GUEST.getValue());
    }

    public final boolean canManageResources() {
        // Free material is always manageable and is checked first, so the batch is read only for
        // batch resources, where it must be non-null.
        if (presenter.isFreeResource() || (presenter.isOwner(presenter.getBatch().getOwnerId()))) return true;
        // Otherwise a co-owner may manage only when its resource-management setting is YES;
        // missing settings mean no.
        if (coownerSettings == null) return false;
        else return coownerSettings.getResourceManagementPermission() == AppConstants.YesNo.YES.getValue();
    }

    public final void openTagSelector() {
        // The picker gets the full tag list with its selection flags; its result returns as
        // request 1234.
        startActivityForResult(new Intent(getActivity(), SelectTagsActivity.class)
                .putParcelableArrayListExtra("param_selectable_list", selectedTags)
                .putExtra("PARAM_SHOW_ADD_OPTION", false), 1234);
    }

    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    public final void openVideoPlayer(ResourceItem item) {

        // Share is treated as hidden for an empty type or a live YouTube stream, and the
        // suggestion extra receives the opposite value.
        Boolean isShareHide = TextUtils.isEmpty(item.getType()) ||
                item.getType().contentEquals(ShareHelper.DeeplinkType.YOUTUBE_LIVE.getType());

        Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
        // Batch source extras are best effort: any failure is logged and the player still starts,
        // without a source.
        try {
            if (presenter.getBatch() != null) {
                intent.putExtra("PARAM_SOURCE", "Batch");
                intent.putExtra("PARAM_SOURCE_ID", String.valueOf(presenter.getBatch().getBatchId()));
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        intent.putExtra("PARAM_IS_HIDE_SUGGESTION", !isShareHide);
        intent.putExtra("PARAM_VIDEO_ID", item.getKey());
        intent.putExtra("PARAM_VIDEO_RESOURCE_ID", item.getId());
        intent.putExtra("PARAM_SHAREABILITY_DATA", getShareData(item));
        startActivity(intent);
    }

    public final void setupRecycler() {
        // Guests get the login-redirect listener, and it is given both to the constructor and to
        // setListener.
        ResourceAdapter.ResourceActionListener adapterListener = presenter.isGuestUser() ? getDefaultAdapterListener() : this;
        adapter = new ResourceAdapter(getBaseActivity(), new ArrayList<>(), new ArrayList<>(), adapterListener);
        BatchList batch = presenter.getBatch();
        // Inactive items are hidden only for free material, the case with no batch.
        adapter.setHideInactive(batch == null);
        adapter.setPermissionChecker(presenter);
        // Editing is allowed for the batch owner (owner id -1 when there is no batch), a co-owner
        // with management rights, or a tutor with edit rights on free material; coownerSettings
        // must already be read from the arguments.
        adapter.setCanEdit(presenter.isOwner(batch == null ? -1 : presenter.getBatch().getOwnerId())
                || (coownerSettings != null && coownerSettings.getResourceManagementPermission() == AppConstants.YesNo.YES.getValue())
                || (presenter.isTutor() && presenter.hasEditRights() && presenter.isFreeResource()));
        adapter.setListener(adapterListener);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recycler_view.setAdapter(adapter);
    }

    @Override
    public void onShareVideo(ResourceItem item) {

        AppSharingData shareData = presenter.getAppSharingData();
        // The dialog opens only when share data and its meta exist, but the shared id and the
        // tracking below happen in either case.
        if (shareData != null && shareData.getShareMeta() != null) {
            shareData.getShareMeta().setTitle(item.getTitle());
            shareData.getShareMeta().setVideoKey(item.getKey());
            shareData.setMessage(replaceVideoPlaceholders(shareData.getMessage(), item.getTitle(), item.getKey()));

            // The event data names the video and whether it came from free study material or a
            // batch, and is attached to the share data before the dialog opens.
            HashMap<String, Object> map = new HashMap<>();
            map.put("Video ID", item.getId());
            if (presenter.isFreeResource()) map.put("source", "Free Study Material");
            else map.put("source", "Batch Video");
            CleverTapEventData eventData = new CleverTapEventData("SHARE_VIDEO_ACTION",
                    map);
            shareData.setEventData(eventData);
            showShareDialog(shareData);
        }

        // Set before trackShareEvent, which reads the shared id back from the presenter.
        presenter.setSharedVideoId(item.getId());
        trackShareEvent("Share video icon click");
    }

    @Override
    public void onPermissionResult(int requestCode, boolean isGranted) {
        // Only a refusal is acted on, with an error message; a grant needs no step here.
        if (!isGranted) showErrorRes(R.string.storage_permission_for_announcements);
    }

    public final void mergeSelectedTags(ArrayList<NameId> items) {
        // A SparseArray keyed by tag id holds the fresh list, so a duplicate id keeps its last
        // entry and the result is ordered by id.
        SparseArray<NameId> map = new SparseArray<>();
        for (NameId nameId : items) map.put(nameId.getId(), nameId);
        // Earlier selections carry over by id only; a previously selected tag missing from the new
        // list is dropped. Example: selected {3} and new items [5, 3] give [3 (selected), 5].
        for (NameId nameId : selectedTags) {
            if (nameId.isSelected()) {
                NameId selected = map.get(nameId.getId(), null);
                if (selected != null)
                    selected.setIsSelected(true);
            }
        }
        ArrayList<NameId> finalSelectables = new ArrayList<>();
        for (int i = 0; i < map.size(); i++) {
            finalSelectables.add(map.valueAt(i));
        }
        selectedTags = finalSelectables;
    }

    @Override
    public void onDeleteVideo(ResourceItem item) {
        // Deleting needs the host's permission and management rights; without rights the
        // faculty-access error is shown.
        if (listener.canPerformActions()) {
            if (canManageResources()) showDeleteVideoDialog(item);
            else showErrorRes(R.string.faculty_access_error);
        }
    }

    public final void openFolderEditor(int type, FolderModel item) {
        Intent folder;
        // Types 2 and 3 create a folder in free or batch material, and 5 and 6 edit the given
        // folder; the batch types also pass the batch code. Every type returns as request 123, and
        // any other value opens nothing.
        switch (type) {
            case 2:
                folder = new Intent(getActivity(), NewFolderActivity.class)
                        .putExtra("PARAM_TYPE", 2)
                        .putExtra("PARAM_PARENT_FOLDER", presenter.getParentFolderId());
                startActivityForResult(folder, 123);
                break;
            case 3:
                folder = new Intent(getActivity(), NewFolderActivity.class)
                        .putExtra("PARAM_TYPE", 3)
                        .putExtra("PARAM_PARENT_FOLDER", presenter.getParentFolderId())
                        .putExtra("PARAM_BATCH_RESOURCE", presenter.getBatch().getBatchCode());
                startActivityForResult(folder, 123);
                break;
            case 5:
                // The edit types read the folder's id, name and tags, so item must be non-null for
                // them.
                folder = new Intent(getActivity(), NewFolderActivity.class)
                        .putExtra("PARAM_TYPE", 5)
                        .putExtra("PARAM_ID", item.getId())
                        .putExtra("PARAM_NAME", item.getName())
                        .putExtra("PARAM_PARENT_FOLDER", presenter.getParentFolderId())
                        .putParcelableArrayListExtra("PARAM_TAGS", item.getTags());
                startActivityForResult(folder, 123);
                break;
            case 6:
                folder = new Intent(getActivity(), NewFolderActivity.class)
                        .putExtra("PARAM_TYPE", 6)
                        .putExtra("PARAM_ID", item.getId())
                        .putExtra("PARAM_NAME", item.getName())
                        .putExtra("PARAM_PARENT_FOLDER", presenter.getParentFolderId())
                        .putExtra("PARAM_BATCH_RESOURCE", presenter.getBatch().getBatchCode())
                        .putParcelableArrayListExtra("PARAM_TAGS", item.getTags());
                startActivityForResult(folder, 123);
                break;
        }

    }

    @Override
    public void onResourcesLoaded(FreeResourceV2ApiModel freeResourceV2ApiModel) {
        // Folders and videos are appended, never replaced; clearing happens in reloadResources
        // before the first page is fetched.
        if (freeResourceV2ApiModel != null && freeResourceV2ApiModel.getData() != null && freeResourceV2ApiModel.getData().getFolders() != null) {
            ArrayList<FolderModel> arrayList = freeResourceV2ApiModel.getData().getFolders();
            adapter.addFolders(arrayList, searchQuery);
        }
        if (freeResourceV2ApiModel != null && freeResourceV2ApiModel.getData() != null && freeResourceV2ApiModel.getData().getVideos() != null) {
            ArrayList<ResourceItem> arrayList = freeResourceV2ApiModel.getData().getVideos();
            // The last flag tells the adapter whether share data is available.
            adapter.addVideos(arrayList, searchQuery, presenter.getAppSharingData() != null);
        }
        // The empty state hides the list section and the search bar; the add header stays only for
        // users allowed to add.
        if (adapter.getItemCount() < 1) {
            layout_section.setVisibility(View.GONE);
            ll_no_resources.setVisibility(View.VISIBLE);
            common_search_view.setVisibility(View.GONE);
            // For free material a tutor needs edit rights; for a batch a tutor needs management
            // rights from canManageResources.
            if (presenter.isFreeResource() ? (presenter.isTutor() && presenter.hasEditRights()) : (presenter.isTutor() && canManageResources())) {
                tv_empty_sub_msg.setVisibility(View.VISIBLE);
                layout_header.setVisibility(View.VISIBLE);
            }
            else {
                tv_title.setText(R.string.not_videos);
                tv_empty_sub_msg.setVisibility(View.GONE);
                layout_header.setVisibility(View.GONE);
            }

            // With a tag filter active the section and its count heading stay visible, so the user
            // sees the filter produced nothing.
            if (hasActiveFilters) {
                layout_section.setVisibility(View.VISIBLE);
                if (freeResourceV2ApiModel != null && freeResourceV2ApiModel.getData() != null)
                    tv_heading.setText(getString(R.string.total_x, freeResourceV2ApiModel.getData().getFoldersCount() + freeResourceV2ApiModel.getData().getVideoCount()));
            }

            // A non-empty search shows the no-results text and keeps the search bar visible so the
            // query can be changed; otherwise the no-videos text is shown.
            if (ViewUtils.isNotEmpty(searchQuery)) {
                tv_title.setText(R.string.no_results_found);
                common_search_view.setVisibility(View.VISIBLE);
            } else
                tv_title.setText(R.string.not_videos);
        } else {
            if (freeResourceV2ApiModel != null && freeResourceV2ApiModel.getData() != null) {
                layout_section.setVisibility(View.VISIBLE);
                // The heading adds the server's folder and video counts: 3 folders and 12 videos
                // show a total of 15.
                tv_heading.setText(getString(R.string.total_x, freeResourceV2ApiModel.getData().getFoldersCount() + freeResourceV2ApiModel.getData().getVideoCount()));
            }
            ll_no_resources.setVisibility(View.GONE);
            common_search_view.setVisibility(View.VISIBLE);
            if (presenter.isFreeResource() ? (presenter.isTutor() && presenter.hasEditRights()) : (presenter.isTutor() && canManageResources()))
                layout_header.setVisibility(View.VISIBLE);
            else
                layout_header.setVisibility(View.GONE);
        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    @Override
    public void onVideoStatusChanged(boolean toVisible) {

        showMessage(getString(toVisible ? R.string.successfully_made_active : R.string.successsfully_made_inactive));
        if (toVisible) {
            // The batch-specific event is sent only for a tutor on batch resources, while the log
            // event is written in every case.
            if (!presenter.isFreeResource() && presenter.isTutor()) {
                sendAnalytics("Batch video active", getBatchCodeOrFree());
                AppConstants.trackEvent(getContext(), "Batch video active");
            }
            AppConstants.logEvent("Batch video active");
        } else {
            if (!presenter.isFreeResource() && presenter.isTutor()) {
                sendAnalytics("Batch video inactive", getBatchCodeOrFree());
            }
            AppConstants.logEvent("Batch video inactive");
            if (presenter.isTutor())
                AppConstants.trackEvent(getContext(), "Batch video inactive");
        }

        reloadResources(true);
    }

    public void setSelectedTags(ArrayList<NameId> selectedTags) {
        this.selectedTags = selectedTags;
    }

    /**
     * Returns the fixed value "freeResources" for free material; otherwise the batch must be set.
     */
    public String getBatchCodeOrFree() {
        return presenter.isFreeResource() ? "freeResources" : presenter.getBatch().getBatchCode();
    }

    @Override
    public void onTagsSelected(ArrayList<NameId> items) {
        mergeSelectedTags(items);
        openTagSelector();
    }

    @Override
    public void loadData() {
        Survicate.enterScreen("SCREEN_REPORTS");
        if (presenter != null && presenter.getBatch() == null) {
            presenter.fetchFreeResources(getSelectedTagIds(), searchQuery, sortOrder);
        } else if (presenter != null && presenter.isTutor()) {
            presenter.fetchBatchResources(presenter.getBatch().getBatchCode(), getSelectedTagIds(), searchQuery, sortOrder);
        } else if (presenter != null && !isRestricted){
            presenter.fetchStudentResources(presenter.getBatch().getBatchCode(), getSelectedTagIds(), searchQuery);
        } else {
            stopRefreshing();
        }
        setDataLoaded(true);
    }

    /**
     * Named for the state that allows a new refresh. It is true when swipe_refresh_layout.isRefreshing() is
     * false, and false when there is no layout.
     */
    public boolean isRefreshing() {
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    @Override
    public void stopRefreshing() {
        if (swipe_refresh_layout != null)
            swipe_refresh_layout.setRefreshing(false);
    }

    public final void showDeleteVideoDialog(ResourceItem item) {
        // The delete-video confirmation; the event is sent only for a tutor on batch resources,
        // and the delete request goes to the presenter either way.
        new ConfirmDialog(requireContext(),
                4,
                R.drawable.ic_delete_dialog,
                getString(R.string.delete_video),
                getString(R.string.sure_to_delete_video),
                getString(R.string.yes_delete), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onPositiveClick(int dialogId) {
                if (!presenter.isFreeResource()) {
                    if (presenter.isTutor()) {
                        sendAnalytics("Batch video deleted", getBatchCodeOrFree());
                    }
                }
                presenter.deleteVideo(item.getId());
            }

            @Override
            public void onNegativeClick(int dialogId) {

            }
        }, true, getString(R.string.cancel_caps), true).show();
    }

    public final void showDeleteFolderDialog(final FolderModel folder) {
        // The same confirmation for a folder: free folders and batch folders are deleted through
        // different presenter calls, the batch one with the batch code.
        new ConfirmDialog(requireContext(),
                4,
                R.drawable.ic_delete_dialog,
                getString(R.string.delete_folder),
                getString(R.string.sure_to_delete_folder),
                getString(R.string.yes_delete), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onPositiveClick(int dialogId) {
                if (presenter.isFreeResource())
                    presenter.deleteFreeFolder(folder.getId(), true);
                else
                    presenter.deleteBatchFolder(folder.getId(), presenter.getBatch().getBatchCode());
            }

            @Override
            public void onNegativeClick(int dialogId) {

            }
        }, true, getString(R.string.cancel_caps), true).show();
    }

    @Override
    public void onDeleteFolder(final FolderModel folder) {
        // Only the host's permission is checked before the confirmation opens.
        if (listener.canPerformActions()) {
            showDeleteFolderDialog(folder);
        }
    }

    public final void showShareDialog(AppSharingData shareData) {
        // The fragment itself is the share callback given to the dialog.
        AppShareDialog.create(requireContext(), shareData, this).show();
    }

    public final void trackShareEvent(String eventName) {
        // Tracking is best effort: requireContext() or the tracker may throw, and the error is
        // only logged.
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("ACTION", eventName);
            props.put("Video ID", presenter.getSharedVideoId());
            if (presenter.isFreeResource()) props.put("source", "Free Study Material");
            else props.put("source", "Batch Video");
            Analytics.trackEvent(props, requireContext());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    public final void sendAnalytics(String eventName, String batchCode) {
        // Same guard as trackShareEvent; the action and batch code are sent with string values
        // only.
        try {
            HashMap<String, String> props = new HashMap<>();
            props.put("ACTION", eventName);
            props.put("batchCode", batchCode);
            EventTracker.trackEvent(props, requireContext());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    @Override
    public void reloadResources(boolean clear) {
        // With clear false the adapter keeps its rows while paging restarts at the first page;
        // every caller here passes true.
        if (resourceItems != null)
            resourceItems.clear();
        if (clear)
            adapter.clearAll();
        presenter.resetPaging();
        loadData();
    }

    @Override
    public void refreshData() {
        reloadResources(true);
    }

    @Override
    public void onToggleVideoStatus(ResourceItem item) {
        // Same rules as deleting: the host's permission first, then management rights, else the
        // faculty-access error.
        if (listener.canPerformActions()) {
            if (canManageResources()) showVideoVisibilityDialog(item);
            else showErrorRes(R.string.faculty_access_error);
        }
    }

    @Override
    public void setUp(View view) {
        // The arguments are copied into the presenter before any role or free-material check
        // below, since those read from it; a missing id becomes -1.
        if (getArguments() != null) {
            presenter.setBatch(getArguments().getParcelable("param_batch_details"));
            presenter.setFreeResource(getArguments().getBoolean("PARAM_FREE_RESOURCE"));
            presenter.setFolderId(getArguments().getInt("PARAM_ID", -1));
            coownerSettings = getArguments().getParcelable("param_coowner_settings");
        }

        presenter.setCoownerSettings(coownerSettings);
        tv_sort_type.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSecondaryText));
        setupSortMenu();
        setupSearch();
        // Free material shows the header only to tutors with edit rights, while batches show it to
        // any tutor.
        if (presenter.isFreeResource() ? (presenter.isTutor() && presenter.hasEditRights()) : presenter.isTutor()) {
            tv_empty_sub_msg.setVisibility(View.VISIBLE);
            layout_header.setVisibility(View.VISIBLE);
        }
        else {
            // A parent login gets a fixed message in place of the list, and isRestricted makes
            // loadData skip the student fetch.
            if (presenter.isParentLogin()) {
                ll_no_resources.setVisibility(View.VISIBLE);
                layout_section.setVisibility(View.GONE);
                common_search_view.setVisibility(View.GONE);
                tv_title.setText(R.string.this_will_only_accessible_by_your_childs_account);
                isRestricted = true;
            }
            tv_empty_sub_msg.setVisibility(View.GONE);
            layout_header.setVisibility(View.GONE);
        }

        if (!presenter.isFreeResource()) {
            // Looked up inside the header layout, and the local variable hides the bound field of
            // the same name.
            TextView tv_header_text = layout_header.findViewById(R.id.tv_header_text);
            tv_header_text.setText(R.string.file_will_be_visible_all_students_in_batch);
        }

        setupHelpVideo();

        // Scrolling belongs to the outer NestedScrollView, and its scroll callback drives paging
        // through onScrolledToBottom.
        ViewCompat.setNestedScrollingEnabled(recycler_view, false);
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(this::onScrolledToBottom);
        swipe_refresh_layout.setOnRefreshListener(this::refreshIfIdle);

        // The first fetch uses newest-first order; free material shows the sort control and
        // batches show the tag filter.
        sortOrder = AppConstants.SortType.CREATED_AT.getValue();
        tv_heading.setText(R.string.total);

        if (presenter.isFreeResource()) {
            ll_sort_type.setVisibility(View.VISIBLE);
            tv_sort_type.setText(R.string.recent);
        } else {
            ll_filter.setVisibility(View.VISIBLE);
        }

        subscribeToEvents();
        // Runs after coownerSettings is read from the arguments, because setupRecycler uses it to
        // decide edit rights.
        setupRecycler();

        // Tells the host the list is ready; by default this calls refreshResources, which does
        // nothing unless the host overrides it.
        if (listener != null) listener.onResourcesReady();
    }

    public final void subscribeToEvents() {
        // Subscribes to the app-wide event bus; only batch-code events are acted on in
        // onBatchCodeEvent.
        disposable = new CompositeDisposable();
        disposable = ((ValmeraApplication) requireActivity().getApplicationContext()).getEventTracker().toObservable()
                .subscribe(
                        this::onBatchCodeEvent
                );
    }

    @Override
    public void onEditFolder(FolderModel item) {
        // Free folders open the editor (type 5) without asking the host; batch folders (type 6)
        // need its permission.
        if (presenter.isFreeResource())
            openFolderEditor(5, item);
        else if (listener.canPerformActions()) {
            openFolderEditor(6, item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 4400 comes from the add-video screen; on success the list reloads and, when
            // the screen returns share data, a share dialog follows.
            case 4400:
                if (resultCode == Activity.RESULT_OK) {
                    if (!presenter.isFreeResource())
                        trackVideoAdded();
                    reloadResources(true);
                    // The returned intent is read directly, so an OK result must carry one.
                    AppSharingData shareData = data.getParcelableExtra("SHAREABILITY_DIALOG_DATA");
                    if (shareData != null) {
                        CleverTapEventData eventData = new CleverTapEventData("BATCH_VIDEO_ADDED", null);
                        shareData.setEventData(eventData);
                        showShareDialog(shareData);
                    }
                }
                break;

            case 1234:
                // The picker returns the full tag list; the filter icon shows the dot style when
                // at least one tag is selected.
                if (resultCode == Activity.RESULT_OK) {
                    selectedTags = data.getParcelableArrayListExtra("PARAM_ITEMS");
                    setSelectedTags(selectedTags);
                    reloadResources(true);
                    hasActiveFilters = false;
                    for (NameId selectedTag : selectedTags) {
                        if (selectedTag.isSelected()) {
                            hasActiveFilters = true;
                            break;
                        }
                    }
                    if (hasActiveFilters)
                        iv_filter.setBackgroundResource(R.drawable.ic_filter_green_dot_color_stroke);
                    else
                        iv_filter.setBackgroundResource(R.drawable.ic_filter_outline);
                }
                break;

            // Folder create or edit screens reload the list whatever their result code; other
            // codes, such as 456 from folder details, do nothing here.
            case 123:
                reloadResources(true);
                break;
        }
    }

    @OnClick(R.id.button_add_resource)
    public void onAddFolderClicked() {
        // Unlike onAddClicked, this button asks the host before showing the options.
        if (listener != null && listener.canPerformActions()) {
            showAddOptions();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other context fails at attach time.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews also injects and attaches the presenter, so it is ready before setUp.
        View view = inflater.inflate(R.layout.fragment_resources, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // The presenter is detached and the host released first; the event subscription from
        // subscribeToEvents is then disposed if still active.
        if (presenter != null) {
            presenter.onDetach();
        }
        listener = null;
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @OnClick(R.id.ll_filter)
    public void onFilterClick() {
        // Only requests the tags; the picker opens from onTagsSelected once they arrive.
        presenter.fetchTags();
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked() {
        // Opening from the row's tap expands the search only when collapsed, hiding the hint
        // label.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    @OnClick(R.id.ll_sort_type)
    public void onSortClicked() {
        // Guards against a tap before setupSortMenu has created the menu.
        if (sortMenu == null)
            return;
        sortMenu.show();
    }

    public final void showAddOptions() {

        // Add-click tracking is best effort; a missing batch or tracker error is logged and the
        // sheet still opens.
        try {
            HashMap<String, Object> addFolderProps = new HashMap<>();
            addFolderProps.put("batchId", presenter.getBatch().getBatchId());
            addFolderProps.put("batchCode", presenter.getBatch().getBatchId());
            FolderAnalytics.trackAddClick(requireContext(), addFolderProps);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        // A bottom sheet with two options, new folder and new video, and a cancel row; its header
        // is hidden.
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);
        TextView tv_option_1 = dialogView.findViewById(R.id.tv_option_1);
        TextView tv_option_2 = dialogView.findViewById(R.id.tv_option_2);
        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        LinearLayout ll_header = dialogView.findViewById(R.id.ll_header);
        ll_header.setVisibility(View.GONE);

        tv_option_1.setText(R.string.new_folder);
        tv_option_2.setText(R.string.new_video);

        tv_option_1.setVisibility(View.VISIBLE);
        tv_option_2.setVisibility(View.VISIBLE);

        tv_option_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_folder,0,0,0);
        tv_option_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_video,0,0,0);

        tv_option_1.setOnClickListener(view -> onNewFolderClicked(dialog,view));
        tv_option_2.setOnClickListener(view -> onNewVideoClicked(dialog,view));
        tv_cancel.setOnClickListener(view -> dialog.dismiss());

        dialog.setOnDismissListener(dialogInterface -> onMenuDismissed(dialogInterface));
        dialog.setContentView(dialogView);

        // Reset just before showing, so each sheet starts with no option chosen.
        actionClicked = false;
        dialog.show();
    }

    @Override
    public void onFolderClicked(FolderModel item) {
        // Opens the nested folder screen with the batch, co-owner settings and folder tags, under
        // request 456, and slides it in from the right.
        if (listener.canPerformActions()) {
            startActivityForResult(
                    new Intent(getActivity(), MultilevelFolderDetailsActivity.class)
                            .putExtra("PARAM_FOLDER_NAME", item.getName())
                            .putExtra("PARAM_ID", item.getId())
                            .putExtra("param_batch_details", presenter.getBatch())
                            .putExtra("param_coowner_settings", coownerSettings)
                            .putExtra("PARAM_FREE_RESOURCE", presenter.isFreeResource())
                            .putParcelableArrayListExtra("PARAM_FOLDER_TAGS", item.getTags()), 456);
            requireActivity().overridePendingTransition(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left);
        }
    }

    public final void bindViews(View view) {
        // Views are bound first, then injection provides the presenter, which is attached before
        // the root view is set.
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);

        presenter.onAttach(this);

        setRootView((ViewGroup) view);
    }

    public final void setupHelpVideo() {
        // Nothing is set up when the presenter has no help videos, and the help row keeps its
        // layout visibility.
        if (presenter.getHelpVideos() != null) {

            // Takes the first non-null video of the add-batch-material type; its type must be
            // non-null.
            for (HelpVideoData videoData : presenter.getHelpVideos()) {
                if (videoData != null && videoData.getType().equals(AppConstants.HelpVideoType.ADD_BATCH_MATERIAL.getValue())) {
                    helpVideo = videoData;
                    break;
                }
            }

            // The row is shown only to tutors and only when a video was found; the click listener
            // is attached even when the row is hidden.
            if (helpVideo != null && presenter.isTutor()) {
                ll_help_videos.setVisibility(View.VISIBLE);

                TextView tv_help = ll_help_videos.findViewById(R.id.tv_help_text);
                tv_help.setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }

            ll_help_videos.setOnClickListener(this::onHelpVideoClicked);
        }
    }

    public final void setupSearch() {
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        searchSubject = PublishSubject.create();
        searchDisposable = new CompositeDisposable();
        // Typing waits 750 ms of quiet before the query reaches applySearchQuery on the main
        // thread, so "alg" then "alge" typed quickly reloads once, for "alge".
        searchDisposable.add(searchSubject.debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applySearchQuery, Throwable::printStackTrace));
        search_view.setOnCloseListener(this::onSearchClosed);
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit is left to the search view; queries reach the list only through text
                // changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchSubject.onNext(newText);
                return true;
            }
        });
        search_view.setOnSearchClickListener(this::onSearchOpened);
        search_view.setOnQueryTextFocusChangeListener(this::onSearchFocusChanged);
    }

    public void setupSortMenu() {
        // Anchored on the sort row and shown from onSortClicked.
        sortMenu = new PopupMenu(getContext(), ll_sort_type);
        sortMenu.inflate(R.menu.menu_sort);
        sortMenu.setOnMenuItemClickListener(this::onSortItemSelected);
    }

    /**
     * The host of the list. By default the list may always act, and once it is set up the host is
     * asked to load it (refreshResources); hosts that load it themselves (a pager tab) leave that
     * empty.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Gates adding, editing, deleting and opening folders in this fragment; the default allows
         * everything.
         */
        default boolean canPerformActions() {
            return true;
        }

        default void onResourcesReady() {
            refreshResources();
        }

        default void refreshResources() {
        }

        default boolean isFreeResource() {
            return false;
        }
    }
}
