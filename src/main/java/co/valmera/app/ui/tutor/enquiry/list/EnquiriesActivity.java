/*
 * Shows a tutor's enquiries in a paged list with search, filters, sorting and bulk selection, and
 * opens the screens that show, add, filter, assign and message enquiries. The injected presenter
 * holds the filter, sort, search, paging and selected-tutor state, and this activity reads and
 * writes that state. onCreate calls fetchTutors. Its callback onTutorsFetched either binds a
 * premium tutor through bindTutor or turns adding off, and both paths end in reloadEnquiries.
 * Pages arrive in onEnquiriesFetched and are appended to enquiries. Selection is kept as
 * selectAllState plus lists of explicit selections and deselections, which buildEnquiryIds turns
 * into JSON for the assign-lead and SMS screens.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.TutorBaseModel;
import co.valmera.app.data.model.caretaker.GetTutorsModel;
import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.model.enquiry.EnquiryListModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.app.ui.tutor.enquiry.create.AddEnquiryActivity;
import co.valmera.app.ui.tutor.enquiry.create.AssignLeadActivity;
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterActivity;
import co.valmera.app.ui.tutor.feemanagement.CaretakerTutorsAdapter;
import co.valmera.app.ui.tutor.feemanagement.settings.caretaker.CaretakerSettingsActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.stdy.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.analytics.Analytics;
import co.valmera.app.ui.base.ActivityComponent;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DeepLinkNavigator;
import app.common.ImageUtils;

import com.survicate.surveys.Survicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Serves as the presenter's EnquiriesView callback target, as the query listener for the toolbar
 * menu's search view, and as the click listener for the tutor list in the view-as sheet.
 */
public class EnquiriesActivity extends BaseActivity implements EnquiriesView, SearchView.OnQueryTextListener, CaretakerTutorsAdapter.OnTutorClickListener {

    @BindView(R.id.rv_enquiries)
    public RecyclerView rv_enquiries;

    @BindView(R.id.ll_filter)
    public LinearLayout ll_filter;

    @BindView(R.id.ll_help_videos)
    public LinearLayout ll_help_videos;

    @BindView(R.id.iv_filter)
    public ImageView iv_filter;

    @BindView(R.id.tv_filter)
    public TextView tv_filter;

    @BindView(R.id.iv_sortType)
    public ImageView iv_sortType;

    @BindView(R.id.tv_sort_type)
    public TextView tv_sort_type;

    @BindView(R.id.tv_no_enquiries)
    public TextView tv_no_enquiries;

    @BindView(R.id.tv_select)
    public TextView tv_select;

    @BindView(R.id.tv_search)
    public TextView tv_search;

    @BindView(R.id.search_view)
    public SearchView search_view;

    @BindView(R.id.ll_select)
    public LinearLayout ll_select;

    @BindView(R.id.rl_selected)
    public RelativeLayout rl_selected;

    @BindView(R.id.ll_sort_type)
    public LinearLayout ll_sort_type;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.cv_tutors)
    public CardView cv_tutors;

    @BindView(R.id.iv_dp)
    public CircularImageView iv_dp;

    @BindView(R.id.tv_name)
    public TextView tv_name;

    /**
     * Set by injectDependencies, which must run before setupViews because several setup steps
     * already call the presenter.
     */
    @Inject
    public EnquiriesPresenter<EnquiriesView> presenter;

    public int limit = 100;
    /**
     * Built once in setupViewAsSheet and shown from onCaretakerCardClicked; its list is filled by
     * onTutorsFetched through tutorsAdapter.
     */
    public BottomSheetDialog viewAsSheet;
    /**
     * Built once in setupChatOptionsSheet; its two options lead to openAssignLeadScreen and
     * openSendMessageScreen, and sendSMSToEnquiries shows it.
     */
    public BottomSheetDialog chatOptionsSheet;

    /**
     * Holds every page loaded so far; null until the first onEnquiriesFetched, and cleared in
     * place by reloadEnquiries because each fetch appends to it.
     */
    public ArrayList<Enquiry> enquiries;

    public EnquiriesAdapter adapter;
    /**
     * Lists only premium tutors, as added in onTutorsFetched; it starts empty.
     */
    public CaretakerTutorsAdapter tutorsAdapter;

    /**
     * Null until bindTutor runs. While it is null, every enquiry fetch passes -1 and the settings
     * menu item stays hidden.
     */
    public TutorBaseModel currentTutor;
    /**
     * The value stored as the tag of ll_select; checkSelection reads the tag to decide which way
     * to toggle, and updateSelectButton keeps it in step with the button's look.
     */
    public String caseSelectedTag = "CASE_SELECTED";
    public String caseUnselectedTag = "CASE_UNSELECTED";
    /**
     * Starts true and is set false by onTutorsFetched when no premium tutor can be bound; it gates
     * the add action, the tutor id used for fetching, and the PARAM_IS_EDITABLE extra passed to
     * the details screen.
     */
    public boolean canAddEnquiry = true;

    /**
     * Request codes matched in onActivityResult to decide whether a returning screen triggers a
     * reload or a full filter reset.
     */
    private static final int REQUEST_CREATE_ENQUIRY = 9011;
    private static final int REQUEST_ENQUIRY_FILTER = 653;
    private static final int REQUEST_ENQUIRY_DETAILS = 868;
    private static final int REQUEST_ASSIGN_LEAD = 123;
    /**
     * The first non-null help video whose type matches the enquiry help type, found in
     * setupHelpVideo; it stays null when there is none.
     */
    public HelpVideoData enquiryHelpVideo = null;

    /**
     * Created with the activity, so it posts to the main thread; the timer tasks run on the
     * Timer's own thread and route their presenter and view work through it.
     */
    public final Handler handler = new Handler();
    /**
     * The raw query typed in either search view, set on each keystroke before the debounce fires,
     * and null once the box is empty; it is sent as "search" in the bulk-action JSON.
     */
    public String searchQuery = null;
    /**
     * Replaced on each non-empty keystroke because a cancelled java.util.Timer cannot schedule
     * further tasks.
     */
    public Timer searchTimer;
    /**
     * selectAllState 1 means every enquiry matching the current filters counts as selected except
     * those in deselectedEnquiries; 0 means only selectedEnquiries count. searchSelectAllState
     * records the toggle while a query is present and is applied only to the loaded results.
     */
    public int selectAllState = 0, searchSelectAllState = 0;
    public ArrayList<Enquiry> selectedEnquiries = new ArrayList<>();
    public ArrayList<Enquiry> deselectedEnquiries = new ArrayList<>();
    /**
     * Set as a side effect of buildEnquiryIds(true) and read by openSendMessageScreen after it has
     * built the JSON.
     */
    public String smsRecipientLabel = null;
    /**
     * Makes the enquiry named by the launch intent open only once, even though onEnquiriesFetched
     * runs once per page.
     */
    public boolean enquiryIdHandled = false;

    // ===========================================
    // Lifecycle
    // ===========================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiries);

        // Injection and view binding come first because every setup step uses the bound views or
        // the presenter.
        injectDependencies();       // Dagger & Butterknife setup
        setupViews();               // Set Toolbar Search RecyclerView BottomSheets

        // Enquiries are not requested here; the first fetch happens only once onTutorsFetched has
        // decided which tutor, if any, to show.
        presenter.fetchTutors();

    }

    @Override
    public void onDestroy() {
        // Detaches this view from the presenter so that later callbacks do not target a destroyed
        // activity.
        if (presenter != null) {
            presenter.onDetach();
        }
        // Drops any search reload that a timer task has posted but that has not yet run.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
    // ===========================================
    // UI Setup
    // ===========================================
    public final void injectDependencies() {
        // Views are bound before onAttach so that presenter callbacks find the fields already set.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    public final void setupViews() {
        // Registers this screen with the survey library, then builds the toolbar, sheets, search,
        // list, help button and pull-to-refresh in turn.
        Survicate.enterScreen("SCREEN_ENQUIRY");
        setupToolbar();
        setupViewAsSheet();
        setupSearch();
        setupChatOptionsSheet();
        setupRecyclerView();
        setupHelpVideo();
        setupSwipeRefresh();
        // Created last; both query listeners cancel this timer before replacing it, so it must
        // exist before the first text change.
        searchTimer = new Timer();
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        // Safe to dereference because setSupportActionBar has just installed the toolbar;
        // bindTutor calls this method again.
        getSupportActionBar().setTitle(R.string.enquiries);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupViewAsSheet() {
        viewAsSheet = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_user_list, null);
        TextView tv_heading = sheetView.findViewById(R.id.tv_heading);
        RecyclerView rv_users = sheetView.findViewById(R.id.rv_users);
        TextView tv_cancel = sheetView.findViewById(R.id.tv_cancel);
        tv_heading.setText(getString(R.string.view_as));

        // Starts with an empty list; bindTutor later marks the bound tutor through
        // setSelectedTutorId.
        tutorsAdapter = new CaretakerTutorsAdapter(EnquiriesActivity.this, new ArrayList<>(), -1, EnquiriesActivity.this);
        rv_users.setAdapter(tutorsAdapter);
        rv_users.setLayoutManager(new LinearLayoutManager(EnquiriesActivity.this));
        tv_cancel.setOnClickListener(view ->onViewAsCancelClicked(view) );


        viewAsSheet.setContentView(sheetView);
    }

    public final void setupSearch() {
        // Looks up the search view's internal plate by id and paints it white.
        search_view.findViewById(R.id.search_plate)
                .setBackgroundColor(getResources().getColor(R.color.white));

        // Opening the search hides the tv_search label and closing shows it again.
        search_view.setOnSearchClickListener(this::onSearchOpened);
        search_view.setOnCloseListener(this::onSearchClosed);

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // An empty query cancels any pending search, clears the presenter's search text
                // and reloads at once. If deselections remain, the select button is switched off
                // because not everything is selected.
                if (TextUtils.isEmpty(query)) {
                    searchTimer.cancel();
                    searchQuery = null;
                    presenter.setSearchText(null);
                    reloadEnquiries();
                    if (deselectedEnquiries.size() > 0) {
                        updateSelectButton(false);
                    }
                } else {
                    // Debounce example: typing "ma" and then "mat" within 500 ms cancels the first
                    // task with its timer, so only "mat" is sent, 500 ms after the last keystroke.
                    // Each task sends the query it captured when it was scheduled.
                    searchQuery = query;
                    // Debounce: restart the timer on every keystroke
                    searchTimer.cancel();
                    searchTimer = new Timer();
                    searchTimer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // Posting back through the handler keeps the presenter call,
                                    // the analytics event and the reload on the main thread, not
                                    // on the timer thread.
                                    handler.post(() -> {
                                        presenter.setSearchText(query);
                                        logUtilityEvent("search");
                                        reloadEnquiries();
                                    });
                                }
                            },
                            500
                    );
                }
                // Returning true marks the change as handled by this listener.
                return true;
            }
        });
    }

    public final void setupChatOptionsSheet() {
        chatOptionsSheet = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_chats_new, null);
        TextView tv_option_1 = sheetView.findViewById(R.id.tv_option_1);
        TextView tv_option_2 = sheetView.findViewById(R.id.tv_option_2);
        TextView tv_cancel = sheetView.findViewById(R.id.tv_cancel);

        // Both options are forced visible: the first assigns a lead and the second sends an SMS.
        // Each option dismisses the sheet before opening its screen.
        tv_option_1.setVisibility(View.VISIBLE);
        tv_option_2.setVisibility(View.VISIBLE);
        tv_option_1.setText(getString(R.string.assign_lead));
        tv_option_2.setText(getString(R.string.send_sms));
        tv_option_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_assign_lead, 0, 0, 0);
        tv_option_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_send_sms, 0, 0, 0);
        tv_option_1.setOnClickListener(view -> onAssignLeadClicked(view));
        tv_option_2.setOnClickListener(view -> onSendSmsClicked(view));
        tv_cancel.setOnClickListener(view -> onChatOptionsCancelClicked(view));

        chatOptionsSheet.setContentView(sheetView);
    }

    private void setupRecyclerView() {
        rv_enquiries.setHasFixedSize(true);
        rv_enquiries.setLayoutManager(new LinearLayoutManager(this));

        // The adapter receives the presenter together with an empty list; onEnquiriesFetched later
        // passes in the loaded pages and the selection state.
        adapter = new EnquiriesAdapter(this, new ArrayList<>(), presenter);
        adapter.setListener(new EnquiriesAdapter.OnEnquiryActionListener() {

            @Override
            public void onEnquirySelectionChanged(Enquiry enquiry, boolean isSelected) {
                // A selection is recorded only if no enquiry with the same id is already in
                // selectedEnquiries, so the list holds no duplicates. The button turns on only
                // when the adapter reports every row selected.
                if (isSelected) {
                    if (!containsEnquiryId(enquiry, selectedEnquiries)) {
                        selectedEnquiries.add(enquiry);
                        deselectedEnquiries.remove(enquiry);
                    }

                    if (adapter.isAllSelected()) {
                        updateSelectButton(true);
                    }
                } else {
                    // A deselection is recorded once per id. The button always turns off, because
                    // at least one enquiry is now excluded.
                    if (!containsEnquiryId(enquiry, deselectedEnquiries)) {
                        deselectedEnquiries.add(enquiry);
                        // Removal here uses List.remove, which compares by equals, while the guard
                        // above compares ids.
                        selectedEnquiries.remove(enquiry);
                        updateSelectButton(false);
                    }
                }

                // Analytics runs inside try/catch so that a logging failure cannot interrupt
                // selection handling.
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("enquiryId", enquiry.getId());
                    map.put("enquiryName", enquiry.getName());
                    map.put("enquiryStatus", enquiry.getStatus());
                    map.put("enquirySelected", isSelected);
                    Analytics.EventTracker.logEnquirySelection(EnquiriesActivity.this, map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnquiryItemClicked(Enquiry enquiry) {
                // Opens details with the enquiry, the bound tutor and the editable flag; an OK
                // result on REQUEST_ENQUIRY_DETAILS reloads the list.
                Intent intent = new Intent(EnquiriesActivity.this, EnquiryDetailsActivity.class);
                intent.putExtra("param_enquiry", enquiry);
                intent.putExtra("PARAM_CURRENT_TUTOR", currentTutor);
                intent.putExtra("PARAM_IS_EDITABLE", canAddEnquiry);
                EnquiriesActivity.this.startActivityForResult(intent, REQUEST_ENQUIRY_DETAILS);
            }

            @Override
            public void onTextActionClicked(String title) {
                showTextBottomSheet(title);
            }

            @Override
            public void onEnquiryDetailsRequested(Enquiry enquiry) {
                // Same launch as onEnquiryItemClicked, preceded by a click analytics event.
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("enquiryId", enquiry.getId());
                    map.put("enquiryName", enquiry.getName());
                    map.put("enquiryStatus", enquiry.getStatus());
                    Analytics.EventTracker.logEnquiryClicked(EnquiriesActivity.this, map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(EnquiriesActivity.this, EnquiryDetailsActivity.class);
                intent.putExtra("param_enquiry", enquiry);
                intent.putExtra("PARAM_CURRENT_TUTOR", currentTutor);
                intent.putExtra("PARAM_IS_EDITABLE", canAddEnquiry);
                EnquiriesActivity.this.startActivityForResult(intent, REQUEST_ENQUIRY_DETAILS);
            }

        });

        // Starting on the unselected tag makes the first checkSelection toggle to selected.
        ll_select.setTag(caseUnselectedTag);
        rv_enquiries.setAdapter(adapter);

        rv_enquiries.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load the next page once the last item becomes visible
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads the next page when the last row is visible. For example, with 20 rows and
                // the last visible position 19, 19 + 1 == 20 triggers a fetch.
                if (layoutManager.findLastVisibleItemPosition() + 1 == layoutManager.getItemCount()) {
                    // onScrolled fires repeatedly while the bottom is in view, so the loading flag
                    // is raised before fetching to stop duplicate page requests.
                    if (!presenter.isLoading()) {
                        if (presenter.hasMorePages()) {
                            presenter.setLoading(true);

                            if (canAddEnquiry && currentTutor != null) {
                                // The logged-in tutor's own list is requested with -1, and another
                                // tutor's list with that tutor's id. Without a tutor, or with
                                // adding off, the request always uses -1.
                                presenter.fetchEnquiries(currentTutor.getTutorId() == presenter.getLoggedInTutorId() ? -1 : currentTutor.getTutorId());
                            } else {
                                presenter.fetchEnquiries(-1);
                            }
                        }
                    }
                }
            }
        });
    }

    public final void setupHelpVideo() {
        // A null list returns before the click listener is set, leaving the help button with its
        // layout visibility and no listener.
        List<HelpVideoData> videos = presenter.getHelpVideos();
        if (videos == null) return;

        for (HelpVideoData video : videos) {
            if (video != null && video.getType().equals(AppConstants.HelpVideoType.ENQUIRY.getValue())) {
                enquiryHelpVideo = video;
                break;
            }
        }

        // The help button is shown only when a matching video exists and the presenter enables
        // help videos; its label comes from the video.
        if (enquiryHelpVideo != null && presenter.isHelpVideoEnabled()) {
            ll_help_videos.setVisibility(View.VISIBLE);
            TextView tv_help_text = ll_help_videos.findViewById(R.id.tv_help_text);
            tv_help_text.setText(enquiryHelpVideo.getButtonText());
        } else {
            ll_help_videos.setVisibility(View.GONE);
        }

        // The listener is attached even when the button is hidden.
        ll_help_videos.setOnClickListener(view -> onHelpVideoClicked(view));
    }

    private void setupSwipeRefresh() {
        swipe_refresh_layout.setOnRefreshListener(this::refreshEnquiries);
    }

    private void refreshEnquiries() {
        // Proceeds only when isProgressDialogShowing returns false, which by its definition means
        // the swipe layout is refreshing or absent. A refresh clears every filter and the sort as
        // well as reloading.
        if (!isProgressDialogShowing()) {
            clearFiltersAndReload(true);
        }
    }

    // ===========================================
    // Menu
    // ===========================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu search view is separate from search_view in the layout. Its query changes go
        // to this activity's own onQueryTextChange.
        getMenuInflater().inflate(R.menu.menu_enquiries, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.item_search));
        searchView.setQueryHint(getString(R.string.search_by_name_or_course));
        searchView.setOnQueryTextListener(this);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        MenuItem item_settings = menu.findItem(R.id.item_settings);
        // Settings appears only when the bound tutor is premium and is the logged-in tutor; it
        // stays hidden while currentTutor is null.
        if (currentTutor != null && currentTutor.getPremiumStatus() == AppConstants.YesNo.YES.getValue() && currentTutor.getTutorId() == presenter.getLoggedInTutorId()) {
            item_settings.setVisible(true);
        } else {
            item_settings.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Same handling as the layout search view's listener, but the debounce here is 1000 ms and
        // no "search" analytics event is logged.
        if (TextUtils.isEmpty(query)) {
            searchTimer.cancel();
            searchQuery = null;
            presenter.setSearchText(null);
            reloadEnquiries();
            if (deselectedEnquiries.size() > 0) {
                updateSelectButton(false);
            }
        } else {
            searchQuery = query;
            searchTimer.cancel();
            searchTimer = new Timer();

            searchTimer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(() -> {
                                presenter.setSearchText(query);
                                reloadEnquiries();
                            });
                        }
                    },
                    1000
            );
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.item_add) {
            logUtilityEvent("addIcon");
            // Adding needs adding to be on and a bound tutor. A premium tutor opens the add
            // screen. The logged-in tutor without premium is offered the upgrade sheet. Any other
            // tutor gets a toast that the owner's premium has expired.
            if (canAddEnquiry && currentTutor != null) {
                if (currentTutor.getPremiumStatus() == AppConstants.YesNo.YES.getValue()) {
                    openAddEnquiry();
                } else if (currentTutor.getTutorId() == presenter.getLoggedInTutorId()) {
                    UpgradeProTutorFragment upgradeFragment = new UpgradeProTutorFragment();
                    upgradeFragment.show(getSupportFragmentManager(), UpgradeProTutorFragment.TAG);
                } else {
                    showToast(getString(R.string.owner_premium_expired));
                }
            } else {
                showError(getString(R.string.cant_add_enquiry_msg));
            }
            return true;
        } else if (item.getItemId() == R.id.item_settings) {
            logUtilityEvent("settings");

            // The settings branch has no early return, so it also falls through to the superclass
            // call below.
            startActivity(new Intent(EnquiriesActivity.this, CaretakerSettingsActivity.class).putExtra("PARAM_VIEW_TYPE", 102));

        }
        return super.onOptionsItemSelected(item);
    }

    // ===========================================
    // Tutor Handling
    // ===========================================
    @Override
    public void onTutorSelected(TutorBaseModel tutor) {
        // Stores the chosen id and restarts this screen. The new instance's onTutorsFetched
        // compares each tutor with presenter.getSelectedTutorId() to decide which one to bind.
        presenter.setSelectedTutorId(tutor.getTutorId());
        Intent intent = new Intent(this, EnquiriesActivity.class);
        startActivity(intent);
        finish();
    }

    public final void bindTutor(TutorBaseModel tutor) {
        // Records the tutor and marks it in the view-as sheet and the presenter. It shows the
        // tutor's name and picture on the card, rebuilds the toolbar and reloads the list for that
        // tutor.
        this.currentTutor = tutor;
        tutorsAdapter.setSelectedTutorId(tutor.getTutorId());
        presenter.setSelectedTutorId(tutor.getTutorId());
        tv_name.setText(tutor.getName());
        ImageUtils.loadProfileImage(iv_dp, tutor.getImageUrl(), tutor.getName());
        setupToolbar();
        reloadEnquiries();
    }

    @OnClick
    public void onCaretakerCardClicked() {
        // Logs the event, then opens the view-as sheet that lists the premium tutors.
        logUtilityEvent("selectTutors");
        viewAsSheet.show();
    }

    // ===========================================
    // Filters & Sorting
    // ===========================================
    @OnClick
    public void onFilterClicked() {
        logUtilityEvent("filter");
        // Passes the current selections of each filter group; the chosen ones come back in
        // onActivityResult under REQUEST_ENQUIRY_FILTER.
        Intent filterIntent = new Intent(this, EnquiryFilterActivity.class);
        filterIntent.putParcelableArrayListExtra("param_statuses", presenter.getStatuses());
        filterIntent.putParcelableArrayListExtra("param_followups", presenter.getFollowUps());
        filterIntent.putParcelableArrayListExtra("param_date", presenter.getDates());
        filterIntent.putParcelableArrayListExtra("param_activity_status", presenter.getActivityStatuses());
        filterIntent.putParcelableArrayListExtra("param_assignee", presenter.getAssignees());
        filterIntent.putParcelableArrayListExtra("param_class_sub", presenter.getClassSubjects());
        filterIntent.putParcelableArrayListExtra("param_sources", presenter.getSources());
        startActivityForResult(filterIntent, REQUEST_ENQUIRY_FILTER);
    }

    @OnClick
    public void onSortByClicked() {
        logUtilityEvent("sortBy");
        showSortSheet();
    }

    public final void showSortSheet() {
        // Built fresh on each call, so the highlight always reflects the presenter's current sort
        // type: primary colour for the active option, black for the rest.
        BottomSheetDialog sortSheet = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_enquiry_sort, null);
        TextView tvRA = sheetView.findViewById(R.id.tv_ra);
        tvRA.setText(AppConstants.SortType.RECENTLY_ADDED.getName());
        if (presenter.getSortType() == AppConstants.SortType.RECENTLY_ADDED) {
            tvRA.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            tvRA.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        TextView tvLM = sheetView.findViewById(R.id.tv_lm);
        tvLM.setText(AppConstants.SortType.LATEST_MODIFIED.getName());
        if (presenter.getSortType() == AppConstants.SortType.LATEST_MODIFIED) {
            tvLM.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            tvLM.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        TextView tvFDT = sheetView.findViewById(R.id.tv_fdt);
        tvFDT.setText(AppConstants.SortType.FOLLOWUP_DATE_TIME.getName());
        if (presenter.getSortType() == AppConstants.SortType.FOLLOWUP_DATE_TIME) {
            tvFDT.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            tvFDT.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        // Each option logs the chosen value, dismisses the sheet, highlights the sort label,
        // stores the sort type and reloads from the first page.
        tvRA.setOnClickListener(view -> applyRecentlyAddedSort(sortSheet, view));
        tvLM.setOnClickListener(view -> applyLatestModifiedSort(sortSheet,view));
        tvFDT.setOnClickListener(view -> applyFollowupSort(sortSheet,view));

        TextView tvCancel = sheetView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> sortSheet.dismiss());

        sortSheet.setContentView(sheetView);
        sortSheet.show();
    }

    // ===========================================
    // Actions: Assign Lead / Send SMS
    // ===========================================
    public final void openAssignLeadScreen() {
        // Needs either select-all mode or at least one explicit pick. In select-all mode the
        // selected list may be empty, and the deselected array carries the exclusions.
        if (selectAllState == 0 && selectedEnquiries.size() == 0) {
            showError(getString(R.string.select_some_enquiry));
            return;
        }

        // Sends the selection together with the active search text and filters, so the receiving
        // screen gets the flag, both id arrays and every filter value in a single JSON string.
        JsonObject param = new JsonObject();
        param.addProperty("isAllSelected", selectAllState == 1);
        param.addProperty("search", searchQuery);
        // buildEnquiryIds(true) also updates smsRecipientLabel as a side effect.
        param.add("selectedArray", buildEnquiryIds(true));
        param.add("deSelectedArray", buildEnquiryIds(false));
        param.addProperty("followUpType", presenter.getFollowUpType());
        param.addProperty("status", presenter.getStatusFilter());
        param.addProperty("source", presenter.joinFilterIds(presenter.getSources(), 1));
        param.addProperty("activitystatus", presenter.getActivityStatusFilter());
        param.addProperty("assignedTo", presenter.joinFilterIds(presenter.getAssignees(), 2));
        param.addProperty("subject", presenter.joinFilterIds(presenter.getClassSubjects(), 1));
        param.addProperty("startDate", presenter.getStartDate());
        param.addProperty("endDate", presenter.getEndDate());

        Intent intent = new Intent(this, AssignLeadActivity.class);
        intent.putExtra("param_send_json", param.toString());
        intent.putExtra("PARAM_TYPE", 2);
        startActivityForResult(intent, REQUEST_ASSIGN_LEAD);
    }

    public final void openSendMessageScreen() {
        if (selectAllState == 0 && selectedEnquiries.size() == 0) {
            showError(getString(R.string.select_some_enquiry));
            return;
        }

        // Same data as the assign-lead JSON but under different keys: allSelected, enquiryIdArray,
        // deselectedArray and assignedLead. It is serialised through Gson instead of toString.
        JsonObject param = new JsonObject();
        param.addProperty("allSelected", selectAllState == 1);
        param.addProperty("search", searchQuery);
        // This call runs before the label extra is added below, so the label reflects the current
        // selection. With an empty selected list the label keeps its earlier value, or null.
        param.add("enquiryIdArray", buildEnquiryIds(true));
        param.add("deselectedArray", buildEnquiryIds(false));
        param.addProperty("followUpType", presenter.getFollowUpType());
        param.addProperty("status", presenter.getStatusFilter());
        param.addProperty("source", presenter.joinFilterIds(presenter.getSources(), 1));
        param.addProperty("activitystatus", presenter.getActivityStatusFilter());
        param.addProperty("assignedLead", presenter.joinFilterIds(presenter.getAssignees(), 2));
        param.addProperty("subject", presenter.joinFilterIds(presenter.getClassSubjects(), 1));
        param.addProperty("startDate", presenter.getStartDate());
        param.addProperty("endDate", presenter.getEndDate());

        Intent intent = new Intent(this, CreateMessageActivity.class);
        intent.putExtra("PARAM_ENQUIRY_JSON", (new Gson()).toJson(param));
        intent.putExtra("param_message_type", "TYPE_MULTI_ENQUIRY_SMS");
        intent.putExtra("PARAM_MULTI_ENQUIRY_SMS_RECIPIENT_LABEL", smsRecipientLabel);
        startActivityForResult(intent, 555);
    }

    // ===========================================
    // Dialogs
    // ===========================================
    public final void showTextBottomSheet(String desc) {
        // A one-off sheet showing the full text passed in, with a cancel action that dismisses it.
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_all_text_bottom_sheet, null);
        TextView tv_cancel = sheetView.findViewById(R.id.tv_cancel);
        TextView tv_desc = sheetView.findViewById(R.id.tv_desc);
        tv_desc.setText(desc);

        tv_cancel.setOnClickListener(view -> dialog.dismiss());

        dialog.setContentView(sheetView);
        dialog.show();
    }

    // ===========================================
    // Helper Functions
    // ===========================================
    public final void reloadEnquiries() {
        // Clearing is required because onEnquiriesFetched appends each response; without it, a
        // reload would add the first page after the pages already shown.
        if (enquiries != null) {
            enquiries.clear();
        }
        presenter.resetPaging();

        if (canAddEnquiry && currentTutor != null) {
            // This is the same tutor-id rule as the paging call. currentTutor is dereferenced only
            // once bindTutor has set it; before that the request uses -1.
            presenter.fetchEnquiries(currentTutor.getTutorId() == presenter.getLoggedInTutorId() ? -1 : currentTutor.getTutorId());
        } else {
            presenter.fetchEnquiries(-1);
        }
    }

    public final void applySelectionMode(int state) {
        // The adapter redraws the rows in the given state, and the select button turns on only for
        // state 1.
        if (adapter != null) {
            adapter.setSelectionState(state);
        }
        updateSelectButton(state == 1);
    }

    @OnClick
    public void checkSelection() {
        logUtilityEvent("selectAll");
        int state = 0;
        // With no query, the toggle flips global select-all and empties both lists, so earlier
        // individual picks are dropped.
        if (TextUtils.isEmpty(search_view.getQuery())) {
            if (ll_select.getTag().equals(caseUnselectedTag)) {
                selectAllState = 1;
                ll_select.setTag(caseSelectedTag);
            } else {
                selectAllState = 0;
                ll_select.setTag(caseUnselectedTag);
            }
            selectedEnquiries.clear();
            deselectedEnquiries.clear();
            state = selectAllState;
        } else {
            // While searching, only the currently loaded results are (de)selected
            if (ll_select.getTag().equals(caseUnselectedTag)) {
                searchSelectAllState = 1;
                ll_select.setTag(caseSelectedTag);
                selectedEnquiries.removeAll(enquiries);
                deselectedEnquiries.removeAll(enquiries);
                selectedEnquiries.addAll(enquiries);
            } else {
                searchSelectAllState = 0;
                ll_select.setTag(caseUnselectedTag);
                selectedEnquiries.removeAll(enquiries);
                deselectedEnquiries.removeAll(enquiries);
                deselectedEnquiries.addAll(enquiries);
            }
            state = searchSelectAllState;
        }
        applySelectionMode(state);
    }

    public final void openAddEnquiry() {
        // An OK result on REQUEST_CREATE_ENQUIRY reloads the list so the new enquiry appears.
        startActivityForResult(new Intent(this, AddEnquiryActivity.class), REQUEST_CREATE_ENQUIRY);
    }

    public final void highlightSortOption() {
        // Colours the sort label and icon with the primary colour to show that a chosen sort is
        // active.
        tv_sort_type.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        iv_sortType.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    public final void clearFiltersAndReload(boolean resetSort) {
        // With true, every filter, both dates and the sort are cleared, and resetFilterColors also
        // drops the selection. With false, it only reloads.
        if (resetSort) {
            presenter.setStatuses(null);
            presenter.setFollowUps(null);
            presenter.setDates(null);
            presenter.setStartDate(null);
            presenter.setEndDate(null);
            presenter.setSources(null);
            presenter.setAssignees(null);
            presenter.setActivityStatuses(null);
            presenter.setClassSubjects(null);
            resetFilterColors();
            presenter.setSortType(null);
            resetSortColors();
        }
        reloadEnquiries();
    }

    public final void resetFilterColors() {
        // Used when no filter is active: clears the selection and turns the filter label and icon
        // to the secondary text colour.
        selectAllState = 0;
        selectedEnquiries = new ArrayList<>();
        deselectedEnquiries = new ArrayList<>();
        tv_filter.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
        iv_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorSecondaryText));
    }

    public final void resetSelectionState() {
        // Same selection reset as resetFilterColors, but it colours the filter label and icon with
        // the primary colour to show that a filter is active.
        selectAllState = 0;
        selectedEnquiries = new ArrayList<>();
        deselectedEnquiries = new ArrayList<>();
        tv_filter.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        iv_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    public final void resetSortColors() {
        // Restores the sort label and icon to the secondary colour after the sort is cleared.
        tv_sort_type.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
        iv_sortType.setColorFilter(ContextCompat.getColor(this, R.color.colorSecondaryText));

    }

    public final void updateSelectButton(boolean isSelected) {
        // The tag and the button's look change together here, because checkSelection relies on the
        // tag to know the current state.
        if (isSelected) {
            ll_select.setTag(caseSelectedTag);
        } else {
            ll_select.setTag(caseUnselectedTag);
        }

        if (isSelected) {
            tv_select.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(EnquiriesActivity.this, R.drawable.shape_circle_filled_green));
        } else {
            tv_select.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
            rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(EnquiriesActivity.this, R.drawable.shape_circle_filled_white_gray_outline));
        }
    }

    public final JsonArray buildEnquiryIds(boolean isSelected) {
        ArrayList<Integer> enquiryIds = new ArrayList<>();
        // Picks the selected or the deselected list and copies each id, in order, into a JSON
        // array; an empty list gives an empty array.
        ArrayList<Enquiry> selection = isSelected ? selectedEnquiries : deselectedEnquiries;

        JsonArray ids = new JsonArray();
        if (selection.size() > 0) {
            for (Enquiry enquiry : selection) {
                ids.add(enquiry.getId());
                if (isSelected) {
                    // The label ends up with the name of the last enquiry in the selected list.
                    // For example, with P then Q selected, it becomes Q passed through the
                    // name_and_others format. A single pick gives just that name.
                    smsRecipientLabel = enquiry.getName();
                    if (selection.size() > 1) {
                        smsRecipientLabel = String.format(getString(R.string.name_and_others), smsRecipientLabel);
                    }
                }
            }
        }
        return ids;
    }

    public final boolean containsEnquiryId(Enquiry enquiry, ArrayList<Enquiry> enquiries) {
        // A linear scan that matches by id rather than by object.
        for (Enquiry existing : enquiries) {
            if (existing.getId() == enquiry.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isProgressDialogShowing() {
        // Returns true only when the swipe layout exists and is not refreshing.
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies every filter group and both dates from the filter screen into the presenter.
        if (requestCode == REQUEST_ENQUIRY_FILTER && resultCode == Activity.RESULT_OK) {
            presenter.setStatuses(data.getParcelableArrayListExtra("param_statuses"));
            presenter.setFollowUps(data.getParcelableArrayListExtra("param_followups"));
            presenter.setDates(data.getParcelableArrayListExtra("param_date"));
            presenter.setActivityStatuses(data.getParcelableArrayListExtra("param_activity_status"));
            presenter.setAssignees(data.getParcelableArrayListExtra("param_assignee"));
            presenter.setClassSubjects(data.getParcelableArrayListExtra("param_class_sub"));
            presenter.setSources(data.getParcelableArrayListExtra("param_sources"));
            presenter.setStartDate(data.getStringExtra("param_start_date"));
            presenter.setEndDate(data.getStringExtra("param_end_date"));

            boolean isAnyFilterSet = data.getBooleanExtra("param_is_any_set", false);

            // Both branches clear the selection. The flag only decides whether the filter label
            // shows as active (primary colour) or inactive (secondary colour).
            if (isAnyFilterSet) {
                resetSelectionState();
            } else {
                resetFilterColors();
            }

            reloadEnquiries();

        } else if (requestCode == REQUEST_ENQUIRY_DETAILS && resultCode == Activity.RESULT_OK) {
            reloadEnquiries();
        } else if (requestCode == REQUEST_CREATE_ENQUIRY && resultCode == Activity.RESULT_OK) {
            reloadEnquiries();
        } else if (requestCode == REQUEST_ASSIGN_LEAD && resultCode == Activity.RESULT_OK) {
            // A completed assignment clears every filter, the sort and the selection before
            // reloading.
            clearFiltersAndReload(true);
        }
    }

    @Override
    public void showProgress() {
        // Progress is shown with the pull-to-refresh spinner instead of a separate dialog.
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        swipe_refresh_layout.setRefreshing(false);
    }

    // ===========================================
    // API Callbacks
    // ===========================================
    @Override
    public void onTutorsFetched(GetTutorsModel caretaker) {
        // No tutors turns adding off. With exactly one, it is bound and the card hidden if
        // premium, otherwise adding is turned off.
        if (caretaker.getGetTutors().getTutorsList().size() < 1) {
            canAddEnquiry = false;
        } else if (caretaker.getGetTutors().getTutorsList().size() < 2) {
            TutorBaseModel tutor = caretaker.getGetTutors().getTutorsList().get(0);
            if (tutor.getPremiumStatus() == AppConstants.YesNo.YES.getValue()) {
                bindTutor(tutor);
                cv_tutors.setVisibility(View.GONE);
            } else {
                canAddEnquiry = false;
            }
        } else {
            // With two or more tutors, the card is shown and only premium tutors are listed. The
            // one matching the presenter's selected id is bound. If none matches, the first
            // premium tutor is bound, and if there are none, adding is turned off. Example: three
            // tutors, two of them premium and neither matching, binds the first premium one.
            cv_tutors.setVisibility(View.VISIBLE);
            tutorsAdapter.clear();
            boolean hasSelection = false;
            for (TutorBaseModel tutor : caretaker.getGetTutors().getTutorsList()) {
                if (tutor.getPremiumStatus() == AppConstants.YesNo.YES.getValue()) {
                    tutorsAdapter.addTutor(tutor);
                    if (tutor.getTutorId() == presenter.getSelectedTutorId()) {
                        bindTutor(tutor);
                        hasSelection = true;
                    }
                }
            }

            if (!hasSelection) {
                if (tutorsAdapter.getItemCount() < 1) {
                    canAddEnquiry = false;
                } else {
                    bindTutor(tutorsAdapter.getTutors().get(0));
                }
            }
        }

        // Every bind path already reloads through bindTutor, so this covers the paths with no
        // bound tutor, which fetch with -1.
        if (!canAddEnquiry) {
            reloadEnquiries();
        }
    }

    @OnClick
    public void sendSMSToEnquiries() {
        logUtilityEvent("fabAction");
        // Opens the action sheet only if it exists and is not already showing.
        if (chatOptionsSheet != null && !chatOptionsSheet.isShowing()) {
            chatOptionsSheet.show();
        }
    }

    @Override
    public void onEnquiriesFetched(EnquiryListModel enquiryListResponse) {
        if (enquiries == null) {
            enquiries = new ArrayList<>();
        }
        enquiries.addAll(enquiryListResponse.getEnquiryModel().getEnquiries());
        // The adapter gets the whole accumulated list plus the current selection state and lists,
        // so new rows show the right checked state.
        adapter.updateEnquiries(enquiries, selectAllState, selectedEnquiries, deselectedEnquiries);

        if (adapter.getItemCount() < 1) {
            tv_no_enquiries.setVisibility(View.VISIBLE);
        } else {
            tv_no_enquiries.setVisibility(View.GONE);
        }

        // With no query, the button is on only when select-all is active with no deselections.
        // With a query, it follows the adapter's isAllSelected.
        if (TextUtils.isEmpty(search_view.getQuery())) {
            if (selectAllState != 1 || deselectedEnquiries.size() != 0) {
                updateSelectButton(false);
            } else {
                updateSelectButton(true);
            }
        } else {
            updateSelectButton(adapter.isAllSelected());
        }

        // Any deselection, or explicit picks covering fewer than the loaded rows, forces the
        // button off. For example, 10 loaded with 3 selected gives 10 > 3, so it turns off.
        if ((selectedEnquiries.size() > 0 && enquiries.size() > selectedEnquiries.size()) || deselectedEnquiries.size() > 0) {
            updateSelectButton(false);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.enquiries));
            // The subtitle uses the total count from the response, not the number of rows loaded
            // so far.
            getSupportActionBar().setSubtitle(String.format(Locale.getDefault(), getString(R.string.total_no_enquiries),
                    enquiryListResponse.getEnquiryModel().getTotalCount()));
        }
        // Open the enquiry passed in the launch intent, only once
        if (!enquiryIdHandled && getIntent().hasExtra("PARAM_ENQUIRY_ID") && getIntent().getStringExtra("PARAM_ENQUIRY_ID") != null) {
            try {
                // A parse or open failure is logged and the flag stays false, so the attempt
                // repeats when the next page arrives.
                int id = Integer.parseInt(getIntent().getStringExtra("PARAM_ENQUIRY_ID"));
                adapter.openEnquiry(id);
                enquiryIdHandled = true;
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
    }

    public final void logUtilityEvent(String eventName) {
        try {
            // The event name is upper-cased, for example "selectAll" becomes "SELECTALL", and
            // logging errors are caught so the calling action continues.
            String eventValue = eventName.toUpperCase();
            HashMap<String, Object> map = new HashMap<>();
            map.put("enquiryUtil", eventValue);
            Analytics.EventTracker.logEnquiryUtility(this, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onViewAsCancelClicked(View view) {
        viewAsSheet.dismiss();
    }

    private void onAssignLeadClicked(View view) {
        chatOptionsSheet.dismiss();
        openAssignLeadScreen();
    }

    private void onSendSmsClicked(View view) {
        chatOptionsSheet.dismiss();
        openSendMessageScreen();
    }

    private void onChatOptionsCancelClicked(View view) {
        chatOptionsSheet.dismiss();
    }

    private void onHelpVideoClicked(View view) {
        DeepLinkNavigator.DeeplinkNavigator.openHelpVideo(this, enquiryHelpVideo);
    }

    /**
     * Returning false lets the search view carry out its default close behaviour after the label
     * is shown again.
     */
    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        return false;
    }

    private void onSearchOpened(View v) {
        tv_search.setVisibility(View.GONE);
    }

    /**
     * Logs the chosen sort, dismisses the sheet and highlights the sort label. It then stores the
     * sort type and reloads from the first page; the other two sort handlers follow the same
     * order.
     */
    private void applyRecentlyAddedSort(BottomSheetDialog sortSheet, View view) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("sortValue", "RECENTLY ADDED");
            Analytics.EventTracker.logSortChanged(EnquiriesActivity.this, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sortSheet.dismiss();
        highlightSortOption();
        presenter.setSortType(AppConstants.SortType.RECENTLY_ADDED);
        reloadEnquiries();
    }

    /**
     * Applies the latest-modified sort, with the same log, dismiss, highlight, store and reload
     * order as applyRecentlyAddedSort.
     */
    private void applyLatestModifiedSort(BottomSheetDialog sortSheet, View view) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("sortValue", "LATEST MODIFIED");
            Analytics.EventTracker.logSortChanged(EnquiriesActivity.this, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sortSheet.dismiss();
        highlightSortOption();
        presenter.setSortType(AppConstants.SortType.LATEST_MODIFIED);
        reloadEnquiries();
    }

    /**
     * Applies the follow-up date-time sort, again logging before dismissing, highlighting, storing
     * the sort type and reloading.
     */
    private void applyFollowupSort(BottomSheetDialog sortSheet, View view) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("sortValue", "FOLLOWUP DATE-TIME");
            Analytics.EventTracker.logSortChanged(EnquiriesActivity.this, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sortSheet.dismiss();
        highlightSortOption();
        presenter.setSortType(AppConstants.SortType.FOLLOWUP_DATE_TIME);
        reloadEnquiries();
    }
}
