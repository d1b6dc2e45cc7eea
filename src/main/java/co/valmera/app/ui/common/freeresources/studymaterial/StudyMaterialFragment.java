/*
 * Shows one level of study material, folders and attachments, for either free resources or a
 * single batch, and pages it in through the presenter, filtered by search text, sort order and
 * selected tags. setUp wires the adapter, the debounced search, the sort menu, scroll paging and a
 * local broadcast receiver. Every change to the query, sort, tags or content goes through
 * loadStudyMaterial, and the presenter's onStudyMaterialLoaded callback appends rows and switches
 * the empty, header and external-link views. Additions go through a bottom sheet to a folder
 * editor, file pickers or a link dialog. Picked files are staged in pendingAttachments, uploaded
 * in a dialog and then handed to the presenter. The host activity must implement ResourceHost, and
 * most actions wait until it reports ready.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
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
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.freeresources.FolderModel;
import co.valmera.app.data.model.freeresources.MultilevelFolderResponse;
import co.valmera.app.data.model.freeresources.StudyMaterialModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity;
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity;
import co.valmera.stdy.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.analytics.AnalyticsTracker2;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.bottomSheet.BatchStudyMaterialView;
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetFragment;
import shared.core.app.ui.common.freeresources.studymaterial.MvpPresenter;
import shared.core.app.ui.common.freeresources.studymaterial.StudyMaterialMvpView;
import app.main.core.ui.common.attachment.AttachmentUploadDialog;
import co.valmera.app.ui.common.utils.ViewUtils;
import co.valmera.app.ui.common.dialogs.addoption.AddOptionDialog;
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.common.dialogs.listeners.AddOptionListener;
import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.FileUtils;
import app.common.DeepLinkNavigator;
import co.valmera.app.utils.events.BatchCodeEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Serves as the presenter's view, as the adapter's row-action listener for signed-in users, and as
 * the target of the add-options bottom sheet.
 */
public class StudyMaterialFragment extends BaseFragment implements StudyMaterialMvpView, StudyMaterialAdapter.Listener, BatchStudyMaterialView {

    /**
     * Argument keys read in onAttach. onFolderClick reuses them as extras when it opens a nested
     * folder screen.
     */
    private static final String PARAM_BATCH = "param_batch_details";
    private static final String PARAM_COOWNER_SETTINGS = "param_coowner_settings";
    private static final String PARAM_IS_FREE_RESOURCE = "PARAM_IS_FREE_RESOURCE";
    private static final String PARAM_FOLDER_ID = "PARAM_FOLDER_ID";

    /**
     * Injected in bindViews, so it is null until the view is created. loadStudyMaterial checks for
     * that.
     */
    @Inject
    public MvpPresenter<StudyMaterialMvpView> presenter;

    @BindView(R.id.rv_study_material)
    public RecyclerView rv_study_material;

    @BindView(R.id.ll_study_material)
    public View ll_study_material;

    @BindView(R.id.layout_header)
    public View layout_header;

    @BindView(R.id.btn_add_folder)
    public Button btn_add_folder;

    @BindView(R.id.layout_search)
    public LinearLayout layout_search;

    @BindView(R.id.ll_filter)
    public View ll_filter;

    @BindView(R.id.layout_section)
    public View layout_section;

    @BindView(R.id.ll_no_study_material)
    public View ll_no_study_material;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.nested_scroll_view)
    public NestedScrollView nestedScrollView;

    @BindView(R.id.tv_empty_sub_msg)
    public TextView tv_empty_sub_msg;

    @BindView(R.id.tv_filter)
    public TextView tv_filter;

    @BindView(R.id.tv_heading)
    public TextView tv_heading;

    @BindView(R.id.tv_sort_type)
    public TextView tv_sort_type;

    @BindView(R.id.ll_sort_type)
    public View ll_sort_type;

    @BindView(R.id.tv_title)
    public TextView tv_title;

    @BindView(R.id.search_view)
    public SearchView search_view;

    @BindView(R.id.iv_filter)
    public ImageView iv_filter;

    @BindView(R.id.tv_search)
    public TextView tv_search;

    @BindView(R.id.ll_common_search_view)
    public LinearLayout common_search_view;

    @BindView(R.id.iv_options)
    public ImageView iv_options;

    /**
     * Row that shows the batch's external study-material link. It is visible only at the batch
     * root once a link has loaded.
     */
    @BindView(R.id.rv_external_link)
    public View rv_external_link;

    @BindView(R.id.tv_external_link)
    public TextView tv_external_link;

    /**
     * A folder-name view in the layout, used here for the external link's name.
     */
    @BindView(R.id.tv_folder_name)
    public TextView tv_external_link_name;

    @BindView(R.id.tv_folder_owner)
    public TextView tv_external_link_owner;

    public BatchList batch;
    public BatchCoownerSettings coownerSettings;
    public PopupMenu sortMenu;
    public StudyMaterialAdapter adapter;
    /**
     * Set to the created-at sort in setUp and changed by the sort menu. It is sent with every
     * fetch.
     */
    public String sortBy = null;
    /**
     * Null until the first debounced search. An empty string comes back when the user clears the
     * box.
     */
    public String searchQuery = null;
    public CompositeDisposable searchDisposables = null;
    public PublishSubject<String> searchSubject = null;
    public MyBottomSheetFragment bottomSheet;
    public ResourceHost host;
    /**
     * True unless the arguments say otherwise. It decides free versus batch behaviour everywhere,
     * including the edit rights and whether the sort or filter control is shown.
     */
    public boolean isFreeResource = true;
    /**
     * Zero is the root level. The external-link option and row exist only there.
     */
    public int folderId = 0;
    /**
     * Holds the whole tag list with selection flags, not only the chosen tags. getSelectedTagIds
     * picks out the chosen ones.
     */
    public ArrayList<NameId> selectedTags = new ArrayList<>();
    public boolean filterApplied = false;
    public Timer timer;
    public Handler handler;
    /**
     * External-link data from the last load, or null. Several checks treat null and an empty URL
     * the same way.
     */
    public StudyMaterialModel studyMaterialModel = null;
    /**
     * Attachments staged for upload. Uploaded and failed results stay here so Try again can
     * resend, and Dismiss or Cancel clears the list.
     */
    public ArrayList<Attachment> pendingAttachments = new ArrayList<>();
    public Disposable busDisposable;

    /**
     * Empty arguments give a free-resource screen at the root with no batch: onAttach falls back
     * to the defaults true and 0, and batch is null.
     */
    public static StudyMaterialFragment newInstance() {
        Bundle args = new Bundle();
        StudyMaterialFragment fragment = new StudyMaterialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Listens to the application's event stream for the lifetime of the view. The subscription is
     * disposed in onDestroy, and setUp calls this once at its end.
     */
    public final void subscribeToBus() {
        busDisposable = new CompositeDisposable();
        busDisposable = ((ValmeraApplication) requireActivity().getApplicationContext()).getEventTracker()
                .toObservable()
                .subscribe(this::onBusEvent);
    }

    // Keeps the batch code in sync when it is changed elsewhere in the app
    private void onBusEvent(Object o) throws Exception {
        // Only batch screens react, and they assume batch was supplied in the arguments.
        if (o instanceof BatchCodeEvent && !isFreeResource) {
            batch.setBatchCode(((BatchCodeEvent) o).getBatchCode());
        }
    }

    /**
     * Packs every setting into arguments so onAttach can restore them. A recreated fragment
     * therefore gets the same values back.
     */
    public static StudyMaterialFragment newInstance(BatchList batch, BatchCoownerSettings coownerSettings, boolean isFreeResource, int folderId) {
        Bundle args = new Bundle();
        args.putParcelable(PARAM_BATCH, batch);
        args.putParcelable(PARAM_COOWNER_SETTINGS, coownerSettings);
        args.putBoolean(PARAM_IS_FREE_RESOURCE, isFreeResource);
        args.putInt(PARAM_FOLDER_ID, folderId);
        StudyMaterialFragment fragment = new StudyMaterialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    @Override
    public void onAttach(Context context) {
        // Arguments are read here so batch, flags and folderId are already set when onCreateView
        // and setUp run. A context that is not a ResourceHost makes attachment fail at once.
        super.onAttach(context);
        if (context instanceof ResourceHost) {
            this.host = (ResourceHost) context;

            batch = getArguments().getParcelable(PARAM_BATCH);
            coownerSettings = getArguments().getParcelable(PARAM_COOWNER_SETTINGS);
            isFreeResource = getArguments().getBoolean(PARAM_IS_FREE_RESOURCE, true);
            folderId = getArguments().getInt(PARAM_FOLDER_ID, 0);
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding happens right after inflation, so the annotated views and the presenter exist
        // before setUp runs.
        View view = inflater.inflate(R.layout.fragment_study_material, container, false);
        bindViews(view);
        return view;
    }

    // the hosts' page load (BaseFragment.loadData) is this screen's reload
    @Override
    public void loadData() {
        reload();
    }

    /**
     * Always a clean load: paging is reset and the list is emptied before the first page is
     * fetched again.
     */
    public void reload() {
        loadStudyMaterial(true);
    }

    /**
     * Order matters here. Views are bound first, then the presenter is injected, and only then
     * attached, because presenter.onAttach needs the injected instance.
     */
    public final void bindViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setRootView((ViewGroup) view);
    }

    /**
     * Gives the presenter its batch id, resource kind and folder before anything can fetch, then
     * builds the UI state that matches the user's rights.
     */
    @Override
    public void setUp(View view) {
        if (!isFreeResource) this.presenter.setBatchId(batch.getBatchId());

        presenter.setIsBatchResource(!isFreeResource);
        presenter.setFolderId(folderId);
        bottomSheet = new MyBottomSheetFragment(getChildFragmentManager(), this, false);
        setupSortMenu();

        setupSearch();

        // Edit rights differ by kind. Free resources need a tutor who may edit free resources, and
        // batch material needs isEditAllowed.
        if (isFreeResource ? (presenter.isTutor() && presenter.canEditFreeResources()) : isEditAllowed()) {
            layout_header.setVisibility(View.VISIBLE);
            tv_empty_sub_msg.setVisibility(View.VISIBLE);
            iv_options.setVisibility(View.VISIBLE);
        } else {
            // Parents without edit rights see the empty panel with a message that the content is
            // only reachable from the child's account.
            if (this.presenter.isParent()) {
                ll_no_study_material.setVisibility(View.VISIBLE);
                tv_title.setText(R.string.this_will_only_accessible_by_your_childs_account);
            }

            layout_header.setVisibility(View.GONE);
            tv_empty_sub_msg.setVisibility(View.GONE);
            iv_options.setVisibility(View.GONE);

        }

        if (!isFreeResource) {
            ((TextView) layout_header.findViewById(R.id.tv_title_text)).setText(R.string.file_will_be_visible_all_students_in_batch);
        }

        // Guests get a listener that sends every action to login/registration
        StudyMaterialAdapter.Listener adapterListener = presenter.isGuest() ? createListener() : this;
        // Starts empty. Loaded pages are appended by onStudyMaterialLoaded.
        adapter = new StudyMaterialAdapter(getContext(), new ArrayList<FolderModel>(), new ArrayList<Attachment>(), adapterListener);
        adapter.setDownloadable(isFreeResource);
        rv_study_material.setAdapter(adapter);
        // Expanded mode depends only on tutor free-resource rights, even on batch screens.
        adapter.setExpanded(presenter.isTutor() && presenter.canEditFreeResources());
        adapter.setEditable(isFreeResource ? (presenter.isTutor() && presenter.canEditFreeResources()) : isEditAllowed());
        rv_study_material.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list sits inside a NestedScrollView with its own nested scrolling switched off.
        // Paging therefore watches the outer scroll view rather than the RecyclerView.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(this::loadMoreIfAtBottom);
        ViewCompat.setNestedScrollingEnabled(rv_study_material, false);
        swipe_refresh_layout.setOnRefreshListener(this::onRefresh);
        // Default sort is newest first, matching the "recent" label shown for free resources.
        sortBy = AppConstants.SortType.CREATED_AT.getValue();
        tv_heading.setText(R.string.folder);
        // Free resources get the sort chooser and batch material gets the tag filter. The layout
        // shows only one of the two.
        if (isFreeResource) {
            ll_sort_type.setVisibility(View.VISIBLE);
            tv_sort_type.setText(R.string.recent);
        } else {
            ll_filter.setVisibility(View.VISIBLE);
        }
        timer = new Timer();
        handler = new Handler();

        // Signals the host that setup is done. The host's isReady then gates the menus, the add
        // sheet and folder actions.
        if (this.host != null) {
            this.host.onReady();
        }

        // Any broadcast with this action triggers a clean reload. The receiver is unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(uploadReceiver, new IntentFilter("API_CREATE_FREE_RES_FOLDER"));

        iv_options.setOnClickListener(this::onOptionsClicked);

        rv_external_link.setOnClickListener(this::onExternalLinkClicked);

        subscribeToBus();
    }

    /**
     * Reloads from the first page whenever a matching local broadcast arrives, whatever its extras
     * hold.
     */
    public BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadStudyMaterial(true);
        }
    };

    @Override
    public void onDestroy() {
        // Teardown detaches the presenter, unregisters the receiver and drops pending handler
        // work. It clears host so guarded actions become no-ops, and ends the bus subscription.
        if (presenter != null) presenter.onDetach();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(uploadReceiver);

        if (handler != null) handler.removeCallbacksAndMessages(null);

        host = null;

        if (busDisposable != null && !busDisposable.isDisposed()) busDisposable.dispose();

        super.onDestroy();
    }

    @OnClick(R.id.ll_filter)
    public void onFilterClick() {
        // Free resources send an empty token and batches send the batch code. The tags come back
        // through onTagsFetched.
        presenter.fetchFilterTags(isFreeResource ? "" : getToken());
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked() {
        // Expands the search box only when it is collapsed, and hides the placeholder label it
        // replaces.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    /**
     * Edit reopens the link dialog prefilled with the current URL and sends TRUE for isPublic.
     * Delete asks for confirmation and then sends an empty link with FALSE. Edit reads
     * studyMaterialModel, so it expects a link to have loaded.
     */
    private boolean onOptionsMenuItemClicked(MenuItem item) {
        if (item.getItemId() == R.id.option_1) {
            showExternalLinkDialog(studyMaterialModel.getBatchStudyMaterialUrl(), Boolean.TRUE);
        } else if (item.getItemId() == R.id.option_2) {
            new ConfirmDialog(requireContext(), 3, R.drawable.ic_delete_dialog, getString(R.string.remove_confirmation), getString(R.string.are_you_sure_wanna_remove_external_link), getString(R.string.yes_remove), new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onNegativeClick(int action) {
                }

                @Override
                public void onPositiveClick(int action) {
                    presenter.updateExternalLink(batch.getBatchCode(), "", Boolean.FALSE);
                }
            }, true, getString(R.string.cancel_caps), true).show();
        }
        // The click is always reported as handled, even for ids not matched above.
        return true;
    }

    private void onOptionsClicked(View view) {

        showOptionsMenu();

    }

    /**
     * Uses the platform PopupMenu, anchored on the options icon, with the generic two-option menu
     * retitled Edit and Delete. Nothing opens until the host is ready.
     */
    public final void showOptionsMenu() {
        if (host != null && host.isReady()) {
            android.widget.PopupMenu popup = new android.widget.PopupMenu(getContext(), iv_options);
            popup.getMenuInflater().inflate(R.menu.menu_two_options, popup.getMenu());
            popup.getMenu().findItem(R.id.option_1).setTitle(R.string.edit);
            popup.getMenu().findItem(R.id.option_2).setTitle(R.string.delete);
            popup.setOnMenuItemClickListener(this::onOptionsMenuItemClicked);
            popup.show();
        }
    }

    private void onExternalLinkClicked(View view) {
        if (studyMaterialModel != null && !TextUtils.isEmpty(studyMaterialModel.getBatchStudyMaterialUrl())) {
            String url = studyMaterialModel.getBatchStudyMaterialUrl();
            Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                url = "https://" + url;
                intent.putExtra("PARAM_URL", url);
            } else {
                intent.putExtra("PARAM_URL", url);
            }
            startActivity(intent);
        }
    }

    /**
     * Feeds text changes through a PublishSubject debounced by 750 ms. A burst of keystrokes
     * triggers one clean reload with the final text, once typing has paused for 750 ms. An error
     * ends the stream after its trace is printed.
     */
    public final void setupSearch() {
        ((View) search_view.findViewById(R.id.search_plate)).setBackgroundColor(getResources().getColor(R.color.white));
        searchSubject = PublishSubject.create();
        searchDisposables = new CompositeDisposable();
        searchDisposables.add(
                searchSubject
                        .debounce(750, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onSearchTextChanged,
                                Throwable::printStackTrace
                        )
        );

        search_view.setOnCloseListener(this::onCloseSearch);
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling. Searching is
                // driven only by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchSubject.onNext(newText);

                // Every edit is sent on, including an empty string when the box is cleared. That
                // reload then runs with an empty query.
                return true;
            }
        });

        search_view.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_search.setVisibility(View.GONE);
            }
        });

        search_view.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When focus leaves an empty box, the view collapses and the placeholder label
                // returns. A non-empty query keeps the box open.
                if (!hasFocus && search_view.getQuery().toString().isEmpty()) {
                    search_view.onActionViewCollapsed();
                    tv_search.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Each choice stores the server sort key, updates the label and reloads from page one. Unknown
     * items return false so the menu can handle them.
     */
    private boolean onSortMenuItemClicked(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.sort_option_recently_added) {
            sortBy = AppConstants.SortType.CREATED_AT.getValue();
            tv_sort_type.setText(R.string.recent);
            loadStudyMaterial(true);
            return true;
        } else if (menuItem.getItemId() == R.id.sort_option_name) {
            sortBy = AppConstants.SortType.NAME.getValue();
            tv_sort_type.setText(R.string.name);
            loadStudyMaterial(true);
            return true;
        }

        return false;
    }

    /**
     * Created in setUp and anchored to the sort row. onSortClicked does nothing until then.
     */
    public void setupSortMenu() {
        sortMenu = new PopupMenu(getContext(), ll_sort_type);
        sortMenu.inflate(R.menu.menu_sort);
        sortMenu.setOnMenuItemClickListener(this::onSortMenuItemClicked);
    }

    @OnClick(R.id.ll_sort_type)
    public void onSortClicked() {
        if (sortMenu == null) return;
        sortMenu.show();
    }

    /**
     * Builds the add options for the bottom sheet. The item types 1 to 4 choose the branch in
     * onBottomSheetItemClicked.
     */
    @OnClick(R.id.btn_add_folder)
    public void onAddFolderClicked() {
        if (host != null && host.isReady()) {
            ArrayList<MyBottomSheetDTO> myBottomSheetDTOList = new ArrayList<>();
            // The external-link option is offered only at a batch's root and only while no link
            // exists, so a batch has at most one link.
            if (!isFreeResource && folderId == 0 && (studyMaterialModel == null || TextUtils.isEmpty(studyMaterialModel.getBatchStudyMaterialUrl())))
                myBottomSheetDTOList.add(new MyBottomSheetDTO("Add External Link", R.drawable.ic_link, 4));
            myBottomSheetDTOList.add(new MyBottomSheetDTO("Add New Folder", R.drawable.ic_folder_plus, 1));
            myBottomSheetDTOList.add(new MyBottomSheetDTO("Upload Image", R.drawable.ic_upload_image, 2));
            myBottomSheetDTOList.add(new MyBottomSheetDTO("Upload Document", R.drawable.ic_upload_documents, 3));
            bottomSheet.showOptions(myBottomSheetDTOList, "ADD_STUDY_MATERIAL_SHEET");
        }
    }

    /**
     * Returning false lets the SearchView go on with its own close handling after the label is
     * restored.
     */
    private boolean onCloseSearch() {
        tv_search.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Runs on the main thread because of observeOn. It stores the query that getSelectedTagIds and
     * sort are sent with, then reloads from page one.
     */
    private void onSearchTextChanged(String newText) throws Exception {
        searchQuery = newText;
        loadStudyMaterial(true);
    }

    @Override
    public void onStudyMaterialLoaded(MultilevelFolderResponse.MultilevelFolder folder) {
        // The selectable state follows the storage permission as it stands at each load.
        adapter.setSelectable(isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        adapter.setEditable(isFreeResource ? (presenter.isTutor() && presenter.canEditFreeResources()) : isEditAllowed());
        // Appends rather than replaces. Clean loads have already cleared the adapter in
        // loadStudyMaterial, and paging loads add to it.
        adapter.appendFolders(folder.getFolders(), searchQuery);
        adapter.appendAttachments(folder.getAttachments(), searchQuery);

        // May be null when the response has no link. The checks below treat null and an empty URL
        // alike.
        studyMaterialModel = folder.getStudyMaterialUrl();

        // The screen counts as empty only when there are no rows and no link.
        if (adapter.getItemCount() < 1 && (studyMaterialModel == null || TextUtils.isEmpty(studyMaterialModel.getBatchStudyMaterialUrl()))) {
            layout_section.setVisibility(View.GONE);
            ll_no_study_material.setVisibility(View.VISIBLE);
            common_search_view.setVisibility(View.GONE);
            // On batch screens the empty-state header needs tutor status on top of isEditAllowed,
            // which is stricter than the check in setUp.
            if ((isFreeResource ? (presenter.isTutor() && presenter.canEditFreeResources()) : (presenter.isTutor() && isEditAllowed()))) {
                tv_empty_sub_msg.setVisibility(View.VISIBLE);
                layout_header.setVisibility(View.VISIBLE);
            } else {
                tv_title.setText(R.string.not_study_material);
                tv_empty_sub_msg.setVisibility(View.GONE);
                layout_header.setVisibility(View.GONE);

            }
            // With tag filters active, the section header stays visible with a zero total so the
            // user can see the filter result.
            if (filterApplied) {
                layout_section.setVisibility(View.VISIBLE);
                tv_heading.setText(getString(R.string.total_x, folder.getFoldersCount() + folder.getAttachmentsCount()));
                tv_heading.setText(String.format(Locale.ENGLISH, getString(R.string.total_folder_count), folder.getFoldersCount() + folder.getAttachmentsCount()));
            }

            // With a query, the empty view reads "no results" and search stays visible so the
            // query can be changed.
            if (ViewUtils.isNotEmpty(searchQuery)) {
                tv_title.setText(R.string.no_results_found);
                common_search_view.setVisibility(View.VISIBLE);
            } else {
                tv_title.setText(R.string.not_study_material);
            }
        } else {
            // The external link counts as one extra item on the batch's root folder
            int externalLinkCount = (!((isFreeResource) || folderId != 0) && studyMaterialModel != null && !TextUtils.isEmpty(studyMaterialModel.getBatchStudyMaterialUrl())) ? 1 : 0;
            // Example: 2 folders and 3 attachments at a batch root that has a link give a total of
            // 6.
            layout_section.setVisibility(View.VISIBLE);
            tv_heading.setText(getString(R.string.total_x, externalLinkCount + folder.getFoldersCount() + folder.getAttachmentsCount()));
            ll_no_study_material.setVisibility(View.GONE);
            common_search_view.setVisibility(View.VISIBLE);
            // Same rule as the empty-state header: tutors with free-resource rights, or tutors
            // with batch edit rights.
            layout_header.setVisibility(isFreeResource ? (presenter.isTutor() && presenter.canEditFreeResources()) ? View.VISIBLE : View.GONE : (presenter.isTutor() && isEditAllowed()) ? View.VISIBLE : View.GONE);
        }

        // The link row needs a batch root and a non-empty URL. When it shows, it hides the empty
        // panel even if there are no other rows.
        if ((!(isFreeResource) && folderId == 0) && (studyMaterialModel != null && !TextUtils.isEmpty(studyMaterialModel.getBatchStudyMaterialUrl()))) {
            rv_external_link.setVisibility(View.VISIBLE);
            tv_external_link.setText(studyMaterialModel.getBatchStudyMaterialUrl());
            tv_external_link_name.setText(studyMaterialModel.getName());
            tv_external_link_owner.setText(getString(R.string.by_created_name, studyMaterialModel.getCreatedByName()));
            ll_no_study_material.setVisibility(View.GONE);
            common_search_view.setVisibility(View.VISIBLE);
        } else rv_external_link.setVisibility(View.GONE);
    }

    /**
     * The batch owner may always edit, and a missing batch is checked with owner id -1. Otherwise
     * the user must be a tutor whose co-owner settings grant study-material permission YES.
     */
    public final boolean isEditAllowed() {
        return presenter.isBatchOwner(batch == null ? -1 : batch.getOwnerId()) || (presenter.isTutor() && (coownerSettings != null && coownerSettings.getStudyMaterialPermission() == AppConstants.YesNo.YES.getValue()));
    }

    @Override
    public void loadStudyMaterial(boolean loadClean) {
        // Skipped until the presenter has been injected in bindViews.
        if (presenter == null) return;

        // A clean load resets the presenter's paging and empties the list. Otherwise the next page
        // is fetched and appended.
        if (loadClean) {
            presenter.resetPaging();
            adapter.clearItems();
        }

        // Sends the current tag ids (null when none), the search text and the sort key, so each
        // load reflects the whole filter state.
        presenter.fetchStudyMaterial(getSelectedTagIds(), searchQuery, sortBy);
    }

    @Override
    public void onLoadError() {
        // Only logged. The list keeps whatever it already showed.
        CrashLogger.logFailure();
    }

    /**
     * Codes 2345 and 2346 resume the document or photo picker once permission is granted. Other
     * codes, such as 1, only show the toast on denial.
     */
    @Override
    public void onPermissionResult(int requestCode, boolean permissionGranted) {
        if (!permissionGranted) {
            showToast(getString(R.string.camera_and_storage_permission_required_for_viewing_resources));
        } else {
            if (requestCode == 2345) {
                openDocumentPicker();
            } else if (requestCode == 2346) {
                openPhotoPicker();
            }
        }
    }

    @Override
    public void onViewOnlyRequested() {
        // The adapter asks for this when a row needs storage access. It updates the adapter's
        // selectable state and may request permission.
        checkStoragePermission();
    }

    /**
     * Allows up to 20 files with no preselection. onActivityResult reads the picked documents
     * under request code 234.
     */
    public final void openDocumentPicker() {
        ArrayList<Uri> selectedFiles = new ArrayList<>();
        FilePickerBuilder.Companion.getInstance()
                .setMaxCount(20)
                .setSelectedFiles(selectedFiles)
                .enableCameraSupport(true)
                .sortDocumentsBy(SortingTypes.NAME)
                .setActivityTheme(R.style.FilePickerTheme)
                .pickFile(this);
    }

    /**
     * Request code 1 is not resumed by onPermissionResult, so the user must repeat the action once
     * permission is granted.
     */
    public final void checkStoragePermission() {
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (adapter != null) {
                adapter.setSelectable(true);
            }
        } else {
            if (adapter != null) {
                adapter.setSelectable(false);
            }
            requestPermissionsForRequest(1, presenter.getPermissionArray(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    /**
     * Same limits as the document picker. onActivityResult reads the picked photos under request
     * code 233.
     */
    public final void openPhotoPicker() {
        ArrayList<Uri> selectedList = new ArrayList<>();
        FilePickerBuilder.Companion.getInstance()
                .setMaxCount(20)
                .setSelectedFiles(selectedList)
                .enableCameraSupport(true)
                .sortDocumentsBy(SortingTypes.NAME)
                .setActivityTheme(R.style.FilePickerTheme)
                .pickPhoto(this);
    }

    @Override
    public void onFolderClick(FolderModel folder) {
        // Needs camera and storage permission. It opens the folder in a new screen with the same
        // batch settings, and request code 456 reloads this level when that screen returns OK.
        if (host.isReady()) {
            if (isPermissionGranted(Manifest.permission.CAMERA) && isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startActivityForResult(new Intent(getContext(), StudyMaterialActivity.class)
                        .putExtra("PARAM_FOLDER_NAME", folder.getName())
                        .putExtra("PARAM_ID", folder.getId())
                        .putExtra(PARAM_BATCH, batch)
                        .putExtra(PARAM_COOWNER_SETTINGS, coownerSettings)
                        .putExtra(PARAM_IS_FREE_RESOURCE, isFreeResource), 456);
                getActivity().overridePendingTransition(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left);
            } else {
                requestPermissionsForRequest(1, presenter.getPermissionArray(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA));
            }
        }
    }

    @Override
    public void onBottomSheetItemClicked(MyBottomSheetDTO myBottomSheetDTO, String type) {
        // Only the add-material sheet is handled, and the sheet is dismissed before acting.
        if (type.equals("ADD_STUDY_MATERIAL_SHEET")) {
            bottomSheet.dismiss();
            switch (myBottomSheetDTO.getItemType()) {
                // Creating a folder uses request code 1, so after permission is granted the user
                // must tap again. The photo and document branches use 2346 and 2345, which
                // onPermissionResult resumes.
                case 1: {
                    if (isPermissionGranted(Manifest.permission.CAMERA) && isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openNewFolder(1, null);
                    } else {
                        requestPermissionsForRequest(1, presenter.getPermissionArray(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA));
                    }
                    break;
                }

                case 2: {
                    if (isPermissionGranted(Manifest.permission.CAMERA) && isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openPhotoPicker();
                    } else {
                        requestPermissionsForRequest(2346, presenter.getPermissionArray(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA));
                    }
                    break;
                }

                case 3: {
                    if (isPermissionGranted(Manifest.permission.CAMERA) && isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openDocumentPicker();
                    } else {
                        requestPermissionsForRequest(2345, presenter.getPermissionArray(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA));
                    }
                    break;
                }

                // Opens an empty link dialog and sends FALSE for isPublic.
                case 4: {
                    showExternalLinkDialog("", Boolean.FALSE);
                    break;
                }

                default: {

                }
            }
        }
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void showRefreshing() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideRefreshing() {
        swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public void onAttachmentsUpdated() {
        // A change to the attachments reloads this level from the first page.
        reload();
    }

    @Override
    public void onFolderEdit(FolderModel folder) {
        // Opens the folder editor in edit mode (type 4), prefilled with this folder.
        if (host != null && host.isReady()) {
            openNewFolder(4, folder);
        }
    }

    @Override
    public void onFolderDeleted() {
        reload();
    }

    @Override
    public boolean isBusy() {
        // Signed-in users are never blocked. The guest listener returns true instead.
        return false;
    }

    @Override
    public void onStudyMaterialUpdated() {
        // Reloads and flags the data as changed for BaseFragment.
        loadStudyMaterial(true);
        setDataChanged(true);
    }

    /**
     * Type 1 creates a folder under the current folderId, and type 4 edits the given folder,
     * sending -1 as the parent. Free resources send -1 as the batch id. Both use request code 123,
     * which reloads on OK.
     */
    public final void openNewFolder(int type, FolderModel folder) {
        switch (type) {
            case 1: {
                startActivityForResult(new Intent(getActivity(), NewFolderActivity.class).putExtra("PARAM_TYPE", 1)
                        .putExtra("PARAM_BATCH_RESOURCE_ID", batch != null ? batch.getBatchId() : -1)
                        .putExtra("PARAM_PARENT_FOLDER", folderId), 123);
                break;
            }

            case 4: {
                startActivityForResult(new Intent(getActivity(), NewFolderActivity.class).putExtra("PARAM_TYPE", 4)
                        .putExtra("PARAM_BATCH_RESOURCE_ID", batch != null ? batch.getBatchId() : -1)
                        .putExtra("PARAM_PARENT_FOLDER", -1)
                        .putExtra("PARAM_ID", folder.getId())
                        .putExtra("PARAM_NAME", folder.getName())
                        .putParcelableArrayListExtra("PARAM_TAGS", folder.getTags()), 123);
                break;
            }

            default: {

            }
        }
    }

    /**
     * Returns null when there is no host or no tags. Otherwise it joins the selected ids with
     * commas. Example: tags 4 (selected), 7 (not selected) and 9 (selected) give "4,9". If tags
     * exist but none is selected, the result is an empty string, not null.
     */
    public final String getSelectedTagIds() {
        if (host == null || selectedTags == null || selectedTags.size() <= 0) return null;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < selectedTags.size(); i++) {
            NameId nameId = selectedTags.get(i);
            if (nameId.isSelected()) {
                if (stringBuilder.length() == 0)
                    stringBuilder.append(nameId.getId());
                else {
                    stringBuilder.append(",");
                    stringBuilder.append(nameId.getId());
                }
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void onAttachmentRemoveRequested(Attachment attachment) {
        confirmDeleteAttachment(attachment);
    }

    @Override
    public String getToken() {
        // Free resources, or a batch without a code, get a fixed label. The label doubles as the
        // analytics value and the filter token.
        if (batch == null || batch.getBatchCode() == null) return "Free Study Material ";
        return batch.getBatchCode();
    }

    @Override
    public void onFolderDelete(FolderModel folder) {
        if (host != null && host.isReady()) {
            confirmDeleteFolder(folder);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 456 is a nested folder screen, 123 the folder editor, 233 photos, 234
        // documents and 1234 tag selection.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 456 && resultCode == Activity.RESULT_OK) {
            loadStudyMaterial(true);
        } else if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            loadStudyMaterial(true);
        } else if (requestCode == 233) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getStringArrayListExtra("SELECTED_PHOTOS") != null && data.getStringArrayListExtra("SELECTED_PHOTOS").size() > 0) {
                    // Tutors record an analytics event before the upload starts.
                    if (presenter.isTutor())
                        sendStudyMaterialEvent("Batch study material added", getToken(), "Photo", "", -1);
                    ArrayList<Uri> selectedImageUris = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                    // Each pick replaces the staged list, so leftovers from an earlier attempt are
                    // dropped.
                    pendingAttachments.clear();
                    if (selectedImageUris != null) {
                        for (Uri uri : selectedImageUris) {
                            Attachment attachment = FileUtils.createAttachment(uri.toString(), requireContext());
                            pendingAttachments.add(attachment);
                        }
                        uploadPendingAttachments();
                    }
                }
            }
        } else if (requestCode == 234) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getStringArrayListExtra("SELECTED_DOCS") != null && data.getStringArrayListExtra("SELECTED_DOCS").size() > 0) {
                    if (presenter.isTutor())
                        sendStudyMaterialEvent("Batch study material added", getToken(), "Document", "", -1);
                    ArrayList<Uri> selectedDocUris = data.getParcelableArrayListExtra("SELECTED_DOCS");
                    // Same flow as photos: the staged list is rebuilt from the document URIs and
                    // the upload starts.
                    pendingAttachments.clear();
                    if (selectedDocUris != null) {
                        for (Uri uri : selectedDocUris) {
                            Attachment attachment = FileUtils.createAttachment(uri.toString(), requireContext());
                            pendingAttachments.add(attachment);
                        }
                        uploadPendingAttachments();
                    }
                }
            }
        } else if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            // Stores the returned list with its flags and reloads. It then works out whether any
            // tag is selected to set filterApplied and pick the filter icon.
            selectedTags = data.getParcelableArrayListExtra("PARAM_ITEMS");
            setSelectedTags(selectedTags);
            reload();
            filterApplied = false;
            for (NameId nameId : selectedTags) {
                if (nameId.isSelected()) {
                    filterApplied = true;
                    break;
                }
            }
            if (filterApplied) {
                iv_filter.setBackgroundResource(R.drawable.ic_filter_green_dot_color_stroke);
            } else {
                iv_filter.setBackgroundResource(R.drawable.ic_filter_outline);
            }
        }
    }

    public final void showUploadFailedDialog(int failedCount, boolean allFailed) {
        // Example: 2 of 5 files failing gives the count 2 followed by the partial-failure text.
        // Only when every file fails is the general message shown.
        String message = allFailed ? getString(R.string.selected_files_failed_to_upload) : failedCount + getString(R.string.x_files_failed_to_upload);
        new ConfirmDialog(requireContext(), 3, R.drawable.ic_error, getString(R.string.failed_to_upload), message, getString(R.string.try_again_caps), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onNegativeClick(int action) {
                // Dismiss drops the staged files, including the ones that failed.
                pendingAttachments.clear();
            }

            @Override
            public void onPositiveClick(int action) {
                // Try again resends the staged list, which now holds the upload results.
                uploadPendingAttachments();
            }
        }, true, getString(R.string.dismiss), true).show();
    }

    public void openTagSelection() {
        // Sends the merged list with its current flags and hides the add option. The choice
        // returns under request code 1234.
        startActivityForResult(new Intent(getContext(), SelectTagsActivity.class).putParcelableArrayListExtra("param_selectable_list", selectedTags).putExtra("PARAM_SHOW_ADD_OPTION", false), 1234);
    }

    @Override
    public void onTagsFetched(ArrayList<NameId> nameIds) {
        // The fresh server tags are merged with earlier selections first, so the picker opens with
        // them still checked.
        mergeSelectedTags(nameIds);
        openTagSelection();
    }

    public void setSelectedTags(ArrayList<NameId> selectedTags) {
        this.selectedTags = selectedTags;
    }

    /**
     * Builds the event attributes. materialType, link and count are added only when present, and
     * any failure is logged rather than thrown. url must not be null because isEmpty is called on
     * it.
     */
    public final void sendStudyMaterialEvent(String action, String batchCode, String type, String url, int count) {
        try {
            HashMap<String, Object> eventAttributes = new HashMap<>();
            eventAttributes.put("ACTION", action);
            eventAttributes.put("batchCode", batchCode);
            if (ViewUtils.isNotEmpty(type)) {
                eventAttributes.put("materialType", type);
            }

            if (!url.isEmpty()) {
                eventAttributes.put("link", url);
            }

            if (ViewUtils.isValidCount(count)) {
                eventAttributes.put("totalFreeStudyMaterialCount", count);
            }

            AnalyticsTracker2.trackEvent(eventAttributes, requireContext());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * An attachment with a blank URL has not been uploaded yet. Only those local paths are
     * gathered, and getUrl must not return null.
     */
    public final ArrayList<String> collectLocalPaths(ArrayList<Attachment> list) {
        ArrayList<String> localPaths = new ArrayList<>();
        for (Attachment att : list) {
            if (TextUtils.isEmpty(att.getUrl().trim())) {
                localPaths.add(att.getLocalPath());
            }
        }
        return localPaths;
    }

    public final void uploadPendingAttachments() {
        ArrayList<String> localPaths = collectLocalPaths(pendingAttachments);
        // The total is taken before uploading so onUploadComplete can tell a full failure from a
        // partial one. With nothing to upload, no dialog opens.
        int total = localPaths.size();
        if (total > 0) {
            new AttachmentUploadDialog(requireContext(), localPaths, presenter.getDataManager(), new AttachmentUploadDialog.AttachmentUploadListener() {
                @Override
                public void onUploadCancelled() {
                    pendingAttachments.clear();
                    showToast(getString(R.string.attachment_upload_cancelled));
                }

                @Override
                public void onUploadComplete(ArrayList<Attachment> uploaded) {
                    // The uploaded results replace the pending entries that were sent. Try again
                    // then runs uploadPendingAttachments over this list, and Dismiss clears it.
                    for (int i = pendingAttachments.size() - 1; i >= 0; i--) {
                        if (TextUtils.isEmpty(pendingAttachments.get(i).getUrl().trim())) pendingAttachments.remove(i);
                    }
                    pendingAttachments.addAll(uploaded);
                    // Failures show the retry dialog. When everything succeeded, the whole staged
                    // list goes to the presenter.
                    int failedCount = countFailedUploads(uploaded);
                    if (failedCount > 0) {
                        // Example: 3 files with 3 failures count as all failed, and 1 failure out
                        // of 3 as a partial failure.
                        if (failedCount == total) {
                            showUploadFailedDialog(failedCount, true);
                        } else {
                            showUploadFailedDialog(failedCount, false);
                        }
                    } else {
                        presenter.addAttachments(pendingAttachments);
                    }
                }
            }).show();
        }
    }

    // An upload state of 2 marks a failed upload
    public final int countFailedUploads(ArrayList<Attachment> attachments) {
        int count = 0;
        for (Attachment attachment : attachments) {
            if (attachment.getIsUploaded() == 2) {
                count++;
            }
        }
        return count;
    }

    /**
     * The fresh list wins on content. Earlier selections are copied onto tags that still exist,
     * and tags missing from the fresh list are dropped. Because of the SparseArray the result is
     * ordered by ascending id, and duplicate ids keep the last one. Example: old selection {5} and
     * fresh tags {8, 3, 5} give 3, 5 (selected), 8.
     */
    public final void mergeSelectedTags(ArrayList<NameId> freshList) {
        SparseArray<NameId> mergedList = new SparseArray<>();
        for (NameId freshNameId : freshList) {
            mergedList.put(freshNameId.getId(), freshNameId);
        }
        for (NameId oldNameId : selectedTags) {
            if (oldNameId.isSelected()) {
                NameId nameId = mergedList.get(oldNameId.getId(), null);
                if (nameId != null) {
                    nameId.setIsSelected(true);
                }
            }
        }

        ArrayList<NameId> nameIds = new ArrayList<>();
        for (int i = 0; i < mergedList.size(); i++) {
            nameIds.add(mergedList.valueAt(i));
        }
        this.selectedTags = nameIds;
    }


    /**
     * Contract for the host activity. isReady gates user actions, and onReady is called at the end
     * of setUp.
     */
    public interface ResourceHost {
        boolean isReady();

        void onReady();
    }

    private void loadMoreIfAtBottom() {
        // Measures the gap between the list's bottom and the visible bottom of the scroll view.
        // Example: list bottom 2400, view height 1600 and scrollY 800 give 0.
        int diff = (nestedScrollView.findViewById(R.id.rv_study_material).getBottom()
                - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

        // Only an exact zero counts as the bottom. The next page loads only when no load is
        // running and the presenter reports more items.
        if (diff == 0) {
            if (!presenter.isLoading() && presenter.hasMoreItems()) {
                loadStudyMaterial(false);
            }
        }
    }

    private void onRefresh() {
        // The pull spinner is stopped at once. Progress during the reload is shown through
        // showRefreshing and hideRefreshing.
        swipe_refresh_layout.setRefreshing(false);
        reload();
    }

    public final void showExternalLinkDialog(String url, Boolean isPublic) {
        // The URL argument prefills the input: empty when adding, the current link when editing.
        AddOptionDialog dialog = AddOptionDialog.newInstance(getString(R.string.enter_study_material_link), getString(R.string.cancel), getString(R.string.save), getString(R.string.please_url_here), false, url);
        dialog.setListener(new AddOptionListener() {
            @Override
            public void onCancel(String option) {
                dialog.setInputText("");
                dialog.dismiss();
            }

            @Override
            public void onSave(String option) {
                // Saving an empty input does nothing and keeps the dialog open.
                if (!TextUtils.isEmpty(option)) {
                    if (presenter.isTutor())
                        sendStudyMaterialEvent("Batch study material added", getToken(), "link", url, -1);
                    // Needs a batch, which holds because the link options exist only on batch
                    // screens. isPublic passes through unchanged from the caller.
                    presenter.updateExternalLink(batch.getBatchCode(), option, isPublic);
                    dialog.setInputText("");
                    dialog.dismiss();
                }
            }
        });
        dialog.show(getChildFragmentManager(), AddOptionDialog.TAG);
    }

    public final void confirmDeleteAttachment(Attachment attachment) {
        // Deletes through the presenter only after confirmation. Cancel just closes the dialog.
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.cancel), getString(R.string.delete), getString(R.string.delete_the_attachment), null);
        dialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                presenter.deleteAttachment(attachment);
                dialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager(), ConfirmDialogFragment.TAG);
    }

    public final void confirmDeleteFolder(FolderModel folder) {
        // Shown on the activity's fragment manager, unlike the attachment dialog. The list
        // refreshes once the presenter reports onFolderDeleted.
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.cancel), getString(R.string.delete), getString(R.string.delete_folder), null);
        dialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                presenter.deleteFolder(folder.getId());
                dialog.dismiss();
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), ConfirmDialogFragment.TAG);
    }

    /**
     * Guest listener: opening a folder, viewing a file and the busy check all send the user to
     * login. Edits and deletes are ignored, and only the token is passed through.
     */
    public final StudyMaterialAdapter.Listener createListener() {
        return new StudyMaterialAdapter.Listener() {
            @Override
            public boolean isBusy() {
                openLoginRegistration();
                // Returns true so the adapter treats a guest as busy after redirecting.
                return true;
            }

            @Override
            public String getToken() {
                return StudyMaterialFragment.this.getToken();
            }

            @Override
            public void onFolderClick(FolderModel folder) {
                openLoginRegistration();
            }

            @Override
            public void onViewOnlyRequested() {
                openLoginRegistration();
            }

            @Override
            public void onAttachmentRemoveRequested(Attachment attachment) {

            }

            @Override
            public void onDataChanged() {

            }

            @Override
            public void onFolderDelete(FolderModel folder) {

            }

            @Override
            public void onFolderEdit(FolderModel folder) {

            }
        };
    }


    public final void openLoginRegistration() {
        // Routes to the login and registration screen through the deeplink navigator with the
        // guest role.
        DeeplinkModel deeplinkModel = new DeeplinkModel();
        deeplinkModel.setScreen("UTIL_LOGIN_REGISTRATION");
        deeplinkModel.setParamOne("level_0");
        DeepLinkNavigator.DeeplinkNavigator.openDeeplink(requireContext(), deeplinkModel, AppConstants.UserRole.GUEST.getValue());
    }
}
