/*
 * Shows a chat screen with three conversation lists: a vertical main list, plus horizontal strips
 * for unreplied conversations and disappearing groups. Around them sit search, a help-video row,
 * an options sheet behind a floating button, and a sign-up state for guests. onAttach reads the
 * fragment arguments, onCreateView binds views and wires the presenter through initViews, and
 * setUp then builds the adapters, scroll paging and the socket subscription. The presenter fetches
 * pages and calls back into the view methods, which clear or append adapter rows and toggle empty
 * states. Socket events from the application's chat event bus update the adapters on the main
 * thread until onDestroy disposes the shared CompositeDisposable.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.chat.DbMessage;
import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.chatV2.BottomSheetOption;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.ConversationModelV2;
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent;
import co.valmera.app.data.model.chatV2.events.ConversationSocketEvent;
import co.valmera.app.data.model.chatV2.events.MessageSocketEvent;
import co.valmera.app.data.model.chatV2.events.OnlineOfflineSocketEvent;
import co.valmera.app.data.model.chatV2.events.TypingSocketEvent;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.valmera.stdy.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.analytics.AnalyticsEvents;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.info.AppInfoHolder;
import app.core.main.ui.common.conversations.AdapterConfig;
import app.core.main.ui.common.conversations.ConversationAdapter;
import co.valmera.app.ui.common.utils.ViewUtils;
import app.core.main.ui.tutor.home.chatslist.BottomSheetOptionsAdapter;
import app.core.main.ui.tutor.home.chatslist.ChatsListView;
import app.core.main.ui.tutor.home.chatslist.MvpPresenter;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DeepLinkNavigator;
import app.common.events.GroupCreatedEvent;

import com.survicate.surveys.Survicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

/**
 * All three adapters created here receive this instance as their conversation listener, and the
 * presenter receives it as its view in initViews.
 */
public class ChatsListFragment extends BaseFragment implements ChatsListView, ConversationAdapter.ConversationListener {
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.recycler_view_conversations)
    public RecyclerView recyclerViewConversations;
    @BindView(R.id.rvDisappearingGroup)
    public RecyclerView rvDisappearingGroup;
    @BindView(R.id.rvUnRepliedConversations)
    public RecyclerView rvUnRepliedConversations;
    @BindView(R.id.iv_no_chats)
    public View ll_no_chat;
    @BindView(R.id.llHeader)
    public LinearLayout llHeader;
    @BindView(R.id.ll_help_layout)
    public LinearLayout ll_help_videos;
    @BindView(R.id.svStudents)
    public SearchView svBatches;
    @BindView(R.id.tvSearch)
    public TextView tvSearch;
    @BindView(R.id.fabChat)
    public FloatingActionButton fabChat;
    @BindView(R.id.tv_header_title)
    public TextView tvHeaderTitle;
    @BindView(R.id.ll_search_layout)
    public LinearLayout llSearchLayout;
    @BindView(R.id.tvStudentGroups)
    public TextView tvStudentGroups;
    @BindView(R.id.tvMessages)
    public TextView tvMessages;
    @BindView(R.id.tvDisappearingGroupTitle)
    public TextView tvDisappearingGroupTitle;
    @BindView(R.id.llDisappearingGroupsContainer)
    public LinearLayout llDisappearingGroupsContainer;
    @BindView(R.id.tvUnreadConversationTitle)
    public TextView tvUnreadConversationTitle;
    @BindView(R.id.llUnRepliedConversationContainer)
    public LinearLayout llUnRepliedConversationContainer;
    /**
     * Injected in initViews, so it is null until onCreateView has run; refreshOnResume and
     * onDestroy check for that, while the other methods assume it is already set.
     */
    @Inject
    public MvpPresenter<ChatsListView> presenter;

    public static final String TAG = ChatsListFragment.class.getSimpleName();

    /**
     * Main vertical list, created only in setUp's non-guest branch; it stays null for guests, and
     * the socket and typing handlers that read it are subscribed in that same branch.
     */
    public ConversationAdapter conversationAdapter;
    public ConversationAdapter unrepliedAdapter;
    public ConversationAdapter disappearingAdapter;

    public FragmentInteractionListener listener;
    /**
     * Id of the conversation last opened from a list; it is passed to addOrUpdateConversation for
     * incoming "add" events and reset to null on every non-guest onResume.
     */
    public String selectedConversationId;
    public Handler handler;
    public boolean shouldFetch = true;
    /**
     * First chat-type help video found by setupHelpVideo, which the row's click opens; it is never
     * reset, so an earlier match stays if a later lookup finds none.
     */
    public HelpVideoData helpVideo = null;
    public CompositeDisposable disposable = null;
    /**
     * Receives raw query text from this fragment's SearchView and from the host activity's search
     * bar; it is replaced by a new subject on every initViews call.
     */
    public PublishSubject<String> searchSubject = null;
    /**
     * 1 unless the arguments carry EXTRA_COVERSATION_TYPE; the value 2 switches the tutor
     * empty-state texts to the student-group strings and suppresses the help video.
     */
    public int conversationType = 1;
    /**
     * Chat socket helper from the application, taken in onAttach and again in onResume; used to
     * connect and to emit "receive" message status.
     */
    public AppInfoHolder chatManager;
    /**
     * Copy of the first non-empty options list delivered by the presenter; later lists never
     * replace it.
     */
    public ArrayList<BottomSheetOption> bottomSheetOptions;
    public BottomSheetDialog optionsSheet;
    /**
     * One task shared by every conversation: each typing event overwrites its stored event and
     * reschedules it, so at most one hide is pending at any time.
     */
    public TypingTimerTask typingTask = new TypingTimerTask();
    /**
     * Bound to the main looper so that socket updates and the typing timeout change adapters on
     * the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * In this class it is used only as a Runnable posted on mainHandler; when it runs, it hides
     * the typing indicator for the event it last stored.
     */
    public class TypingTimerTask extends TimerTask {
        public TypingSocketEvent typingEvent;

        /**
         * dispatchTyping calls this before each repost, so run always hides the most recent event.
         */
        public void setTypingEvent(TypingSocketEvent typingEvent) {
            this.typingEvent = typingEvent;
        }

        @Override
        public void run() {
            // This reads conversationAdapter at run time, so the task must only fire after
            // setUp has created the adapter.
            conversationAdapter.updateTyping(typingEvent, false);
        }
    }

    public ChatsListFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the API-work flag under TO_PERFORM_API_WORK; onAttach reads it back with false as the
     * default.
     */
    public static ChatsListFragment newInstance(boolean performApiWork) {
        final Bundle bundle = new Bundle();
        final ChatsListFragment fragment = new ChatsListFragment();
        bundle.putBoolean("TO_PERFORM_API_WORK", performApiWork);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The arguments bundle always exists here because newInstance has just set it; the type is
     * added under EXTRA_COVERSATION_TYPE, which onAttach reads with a default of 1.
     */
    public static ChatsListFragment newInstanceWithType(boolean performApiWork, int conversationType) {
        ChatsListFragment chatsListFragment = newInstance(performApiWork);
        if (chatsListFragment.getArguments() != null) {
            chatsListFragment.getArguments().putInt("EXTRA_COVERSATION_TYPE", conversationType);
        }
        return chatsListFragment;
    }

    /**
     * Puts only the message under param_message; with no API-work flag in the bundle, onAttach
     * reads that flag as false and the type as 1.
     */
    public static ChatsListFragment newInstanceWithMessage(DbMessage communicationMessageForChat) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_message", communicationMessageForChat);
        ChatsListFragment fragment = new ChatsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Connects the host activity's search bar to this list. The cast assumes a BaseHomeActivity;
     * if the cast fails or there is no activity, the exception is logged instead of thrown.
     */
    public void registerChatFilter() {
        try {
            ((BaseHomeActivity) getActivity()).setSearchListener((viewPagerText, searchQuery) -> {
                forwardSearchQuery(viewPagerText, searchQuery);
            });
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Only queries from the tab whose text equals the chats tab label reach searchSubject; queries
     * typed while other tabs are shown are dropped.
     */
    private void forwardSearchQuery(String viewPagerText, String query) {
        if (viewPagerText.equals(getString(R.string.view_pager_home_chats))) {
            searchSubject.onNext(query);
        }
    }

    /**
     * Must run before setUp, because setUp adds its socket subscription to the disposable created
     * here. Disposing any earlier disposable first stops an old debounce subscription from feeding
     * the presenter after the view is recreated.
     */
    public final void initViews(View v) {
        setUnbinder(ButterKnife.bind(this, v));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        // onAttach runs before onCreateView, so conversationType already holds the value from the
        // arguments when the presenter receives it.
        presenter.setConversationType(conversationType);
        this.searchSubject = PublishSubject.create();
        if (disposable != null) {
            disposable.dispose();
        }
        // With the 750 ms debounce, typing "a", "ab" and "abc" within that window sends only
        // "abc", 750 ms after the last keystroke, as a fresh first page. An error is printed and
        // ends the stream, so later queries are no longer searched.
        disposable = new CompositeDisposable();
        // Search queries are debounced before they reach the presenter.
        disposable.add(searchSubject
                .debounce(750L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> searchConversations(s), Throwable::printStackTrace));
    }

    /**
     * Builds the horizontal unreplied strip with an empty adapter and pages it on scroll. For
     * example, with 10 items and index 9 the last one visible, and with no fetch running and more
     * pages left, onScrolled calls fetchUnrepliedConversations(false).
     */
    public final void setupUnrepliedConversations() {
        AdapterConfig.Builder adapterConfig = new AdapterConfig.Builder();
        unrepliedAdapter = new ConversationAdapter(requireContext(), new ArrayList<>(0), this, adapterConfig);
        rvUnRepliedConversations.setAdapter(unrepliedAdapter);
        rvUnRepliedConversations.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        rvUnRepliedConversations.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager;
                boolean isEndOfList;
                if (recyclerView.getLayoutManager() != null) {
                    layoutManager = recyclerView.getLayoutManager();
                    // The loading check stops repeated requests while the user keeps scrolling at
                    // the end; onUnrepliedConversationsLoaded clears the flag when a page arrives.
                    isEndOfList = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() + 1 == rvUnRepliedConversations.getAdapter().getItemCount() && !presenter.isUnrepliedLoading() && presenter.hasMoreUnreplied();
                } else isEndOfList = false;

                if (isEndOfList) {
                    presenter.fetchUnrepliedConversations(false);
                }
            }
        });
    }

    /**
     * Uses the same end-of-list rule as the unreplied strip, driven by the presenter's
     * disappearing-group loading and has-more flags.
     */
    public final void setupDisappearingGroups() {
        AdapterConfig.Builder adapterConfig = new AdapterConfig.Builder();
        disappearingAdapter = new ConversationAdapter(requireContext(), new ArrayList<>(0), this, adapterConfig);
        rvDisappearingGroup.setAdapter(disappearingAdapter);
        rvDisappearingGroup.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        rvDisappearingGroup.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager;
                boolean isEndOfList;
                if (recyclerView.getLayoutManager() != null) {
                    layoutManager = recyclerView.getLayoutManager();
                    // onDisappearingGroupsLoaded resets the loading flag, which lets this check
                    // fire again for the next page.
                    isEndOfList = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() + 1 == rvDisappearingGroup.getAdapter().getItemCount() && !presenter.isDisappearingGroupsLoading() && presenter.hasMoreDisappearingGroups();
                } else isEndOfList = false;

                if (isEndOfList) {
                    presenter.fetchDisappearingGroups(false);
                }
            }
        });
    }

    /**
     * Tapping the label opens a collapsed SearchView and hides the label; when the view is already
     * open, the tap does nothing.
     */
    @OnClick(R.id.tvSearch)
    public void onSearchClicked() {
        if (svBatches.isIconified()) {
            tvSearch.setVisibility(View.GONE);
            svBatches.setIconified(false);
        }
    }

    /**
     * Every text change, including clearing the field, is pushed into searchSubject, and the
     * debounce set up in initViews decides which text reaches the presenter.
     */
    public final void setupSearch() {
        svBatches.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));

        svBatches.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lifts the width limit so that the opened search field fills the row.
                svBatches.setMaxWidth(Integer.MAX_VALUE);
                tvSearch.setVisibility(View.GONE);
            }
        });
        svBatches.setOnCloseListener(() -> onSearchClosed());
        svBatches.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView; searches come only from
                // text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchSubject.onNext(newText);
                return true;
            }
        });
    }

    /**
     * Shows the label again; returning false lets SearchView perform its normal close.
     */
    private boolean onSearchClosed() {
        tvSearch.setVisibility(View.VISIBLE);
        return false;
    }


    /**
     * Skipped entirely for conversation type 2, and does nothing when the presenter returns no
     * list. It picks the first non-null help video of the chat type and shows its button text only
     * to tutors. The click listener is set even when the row is hidden.
     */
    public final void setupHelpVideo() {
        if (conversationType == 2) return;
        if (presenter.getHelpVideos() != null) {
            for (HelpVideoData model : presenter.getHelpVideos()) {
                if (model != null && model.getType().equals(AppConstants.HelpVideoType.CHAT.getValue())) {
                    helpVideo = model;
                    break;
                }
            }

            if (helpVideo != null && presenter.isTutor()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                ((TextView) ll_help_videos.findViewById(R.id.tv_help_text)).setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }

            ll_help_videos.setOnClickListener(this::onHelpVideoClick);
        }
    }

    private void onHelpVideoClick(View view) {
        DeepLinkNavigator.DeeplinkNavigator.openHelpVideo(getActivity(), helpVideo);
    }

    /**
     * Every search restarts from the first page of results and passes the query text to the
     * presenter unchanged.
     */
    private void searchConversations(String s) throws Exception {
        presenter.fetchConversations(true, s);
    }

    @Override
    public void showRefreshing() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideRefreshing() {
        swipe_refresh_layout.setRefreshing(false);
    }

    /**
     * Clearing the loading flag first re-enables paging in the scroll listener. With clearList
     * true the old rows are removed before the page is added; otherwise the page is appended. A
     * null list adds nothing, and the empty state follows the adapter's resulting count rather
     * than the page size.
     */
    @Override
    public void onConversationsLoaded(boolean clearList, ConversationModelV2.ConversationResponse responseData, String title) {
        presenter.setLoading(false);
        if (clearList) {
            conversationAdapter.clear();
        }
        if (responseData.getConversationList() != null) {
            conversationAdapter.addConversations(responseData.getConversationList());
        }
        if (!TextUtils.isEmpty(title)) {
            tvMessages.setText(title);
        }
        if (responseData.getStudentGroups() != null && !TextUtils.isEmpty(responseData.getStudentGroups().getTitle())) {
            tvStudentGroups.setVisibility(View.VISIBLE);
            tvStudentGroups.setText(responseData.getStudentGroups().getTitle());
            // Each load that carries a group title replaces this listener, so the deeplink of the
            // latest such response is the one opened; without a deeplink the tap does nothing.
            tvStudentGroups.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (responseData.getStudentGroups().getDeeplink() != null) {
                        DeepLinkNavigator.DeeplinkNavigator.openDeeplink(requireContext(), responseData.getStudentGroups().getDeeplink(), null);
                    }
                }
            });
        }
        if (conversationAdapter.getItemCount() <= 0) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }

    }

    /**
     * After the page is applied, the whole section, title included, is hidden when the adapter is
     * empty and shown otherwise; an empty title keeps the previous one.
     */
    @Override
    public void onDisappearingGroupsLoaded(boolean clearList, ArrayList<Conversation> conversationList, String title) {
        presenter.setDisappearingGroupsLoading(false);
        if (clearList) {
            disappearingAdapter.clear();
        }
        if (!TextUtils.isEmpty(title)) {
            tvDisappearingGroupTitle.setText(title);
        }

        disappearingAdapter.addConversations(conversationList);
        if (disappearingAdapter.getItemCount() == 0) {
            llDisappearingGroupsContainer.setVisibility(View.GONE);
        }else{
            llDisappearingGroupsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing the loading flag lets the strip page again. The section is hidden when the adapter
     * ends up empty, and an empty title keeps the previous text.
     */
    @Override
    public void onUnrepliedConversationsLoaded(boolean clearList, ArrayList<Conversation> conversationList, String title) {
        presenter.setUnrepliedLoading(false);
        if (clearList) {
            unrepliedAdapter.clear();
        }
        unrepliedAdapter.addConversations(conversationList);
        if (!TextUtils.isEmpty(title)) {
            tvUnreadConversationTitle.setText(title);
        }

        if (unrepliedAdapter.getItemCount() == 0) {
            llUnRepliedConversationContainer.setVisibility(View.GONE);
        }else{
            llUnRepliedConversationContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-empty list shows the button, but only the first such list builds the sheet; later
     * lists just keep the button visible. A null or empty list hides the button.
     */
    @Override
    public void onBottomSheetOptions(ArrayList<BottomSheetOption> bottomSheetOptions) {
        if (bottomSheetOptions != null && bottomSheetOptions.size() > 0) {
            fabChat.show();
            if (this.bottomSheetOptions == null) {
                this.bottomSheetOptions = new ArrayList<>(bottomSheetOptions);
                setupOptionsSheet();
            }
        } else {
            fabChat.hide();
        }

    }

    /**
     * Builds the dialog only once. The button's click listener is attached here, so the button has
     * no click action from this class until the first non-empty options list arrives. An option
     * with a deeplink opens it and closes the sheet; an option without one leaves the sheet open.
     */
    public final void setupOptionsSheet() {
        if (optionsSheet == null) {
            optionsSheet = new BottomSheetDialog(requireActivity());
            View view = requireActivity().getLayoutInflater().inflate(R.layout.layout_bottom_sheet_options, null, false);
            RecyclerView rvOptions = view.findViewById(R.id.rvBottomSheetOptions);
            rvOptions.setLayoutManager(new LinearLayoutManager(requireContext()));
            rvOptions.setAdapter(new BottomSheetOptionsAdapter(bottomSheetOptions, new BottomSheetOptionsAdapter.OptionClickListener() {
                @Override
                public void onOptionClicked(DeeplinkModel deeplinkModel) {
                    if (deeplinkModel != null) {
                        DeepLinkNavigator.DeeplinkNavigator.openDeeplink(requireContext(), deeplinkModel, null);
                        optionsSheet.dismiss();
                    }
                }
            }));
            TextView tvCancel = view.findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionsSheet.dismiss();
                }
            });
            optionsSheet.setContentView(view);
            // The tracking call is wrapped so that an analytics error is logged and the sheet
            // still opens.
            fabChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AnalyticsEvents analyticsEvents = AnalyticsEvents.INSTANCE;
                        analyticsEvents.trackChatEvent(requireContext(), analyticsEvents.getChatFabClickEvent(), null, null);
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                    optionsSheet.show();
                }
            });
        }
    }

    /**
     * The survey event fires even before the presenter is injected. The three lists load only
     * while the data-loaded flag is false; the flag is then set, so later calls only send the
     * survey event.
     */
    @Override
    public void refreshOnResume() {
        Survicate.invokeEvent("SCREEN_CHATS");
        if(presenter == null)
            return;

        if (!isDataLoaded()) {
            presenter.fetchConversations(true, "");
            presenter.fetchUnrepliedConversations(true);
            presenter.fetchDisappearingGroups(true);
        }

        setDataLoaded(true);
    }

    /**
     * Ignores a null conversation, and also any update that arrives before setUp has built the
     * main adapter or on the guest screen, where the adapter is never built.
     */
    @Override
    public void onConversationItemUpdated(Conversation conversation) {
        if (conversationAdapter != null && conversation != null) {
            conversationAdapter.updateConversation(conversation);
        }
    }

    /**
     * Only request code 1 is handled: a denial shows a toast and a grant does nothing.
     */
    @Override
    public void onPermissionResult(int requestCode, boolean isGranted) {
        if (requestCode == 1) {
            if (!isGranted) {
                showToast(getString(R.string.camera_storage_permission_required_for_chat));
            }
        }
    }

    /**
     * Only tutor clicks are tracked, and tracking errors are logged. The stored id lets live "add"
     * events recognise the open conversation. The window starts with request code 6022, which
     * onActivityResult matches; the online extra is true only when isOnline returns 1.
     */
    @Override
    public void onConversationClicked(Conversation conversation) {
        if (presenter.isTutor()) {
            try {
                AnalyticsEvents analyticsEvents = AnalyticsEvents.INSTANCE;
                analyticsEvents.trackChatEvent(requireContext(), analyticsEvents.getConversationClickEvent(), conversation.getConversationSource(), conversation.getConversationId());
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
        selectedConversationId = conversation.getConversationId();
        Intent intent = new Intent(getBaseActivity(), ChatWindowActivity.class);
        intent.putExtra("Conversation_Parcel", conversation);
        intent.putExtra("PARAM_IS_ONLINE", conversation.isOnline() == 1);
        // Builds a participant from only the conversation's name and image and sends it as
        // Participant_Parcel.
        DbParticipant dbParticipant = new DbParticipant();
        dbParticipant.setImageUrl(conversation.getConversationImage());
        dbParticipant.setName(conversation.getConversationName());
        intent.putExtra("Participant_Parcel", dbParticipant);
        intent.putExtra("PARAM_CONVERSATION_ID", conversation.getConversationId());
        startActivityForResult(intent, 6022);
    }

    /**
     * A null or empty title leaves the header unchanged; a non-empty title also reveals a header
     * that was gone.
     */
    @Override
    public void setHeaderTitle(String headerTitle) {
        if (!TextUtils.isEmpty(headerTitle)) {
            if (tvHeaderTitle.getVisibility() == View.GONE) {
                tvHeaderTitle.setVisibility(View.VISIBLE);
            }
            tvHeaderTitle.setText(headerTitle);
        }
    }


    public void showEmptyState(boolean toShow) {
        if (toShow) {
            ll_no_chat.setVisibility(View.VISIBLE);
        } else {
            ll_no_chat.setVisibility(View.GONE);
        }

    }

    /**
     * Guests get the sign-up state with headers, search and pull-to-refresh off, and without
     * adapters, paging or the socket subscription, so nothing that reads the adapters may run for
     * them. Everyone else gets all three lists, search, the help video and live events. The first
     * load starts here only if the arguments asked for it and nothing has loaded yet.
     */
    @Override
    public void setUp(View v) {
        if (presenter.isGuest()) {
            v.findViewById(R.id.tv_sub_title).setVisibility(View.GONE);
            v.findViewById(R.id.llMessagesHeader).setVisibility(View.GONE);
            v.findViewById(R.id.tvEmptyTitle).setVisibility(View.GONE);
            v.findViewById(R.id.bt_signup).setVisibility(View.VISIBLE);
            v.findViewById(R.id.iv_nochat_common).setVisibility(View.GONE);
            v.findViewById(R.id.iv_nochat_guest).setVisibility(View.VISIBLE);
            v.findViewById(R.id.bt_signup).setOnClickListener(this::onSignUpClicked);
            llSearchLayout.setVisibility(View.GONE);
            swipe_refresh_layout.setEnabled(false);
        } else {
            // Non-tutors lose the subtitle; tutors viewing type 2 get the student-group
            // empty-state texts instead of the defaults.
            if (!presenter.isTutor()) {
                v.findViewById(R.id.tv_sub_title).setVisibility(View.GONE);
            } else if (conversationType == 2) {
                ((TextView) v.findViewById(R.id.tvEmptyTitle)).setText(R.string.no_student_group_yet);
                ((TextView) v.findViewById(R.id.tv_sub_title)).setText(R.string.students_will_be_able_to_create_study_group);
            }

            setupUnrepliedConversations();
            setupDisappearingGroups();

            recyclerViewConversations.setHasFixedSize(true);
            recyclerViewConversations.setLayoutManager(new LinearLayoutManager(getActivity()));

            // The main list is configured with the list builder, while both strips use the default
            // builder.
            conversationAdapter = new ConversationAdapter(requireActivity(), new ArrayList<>(), this, new AdapterConfig.ListBuilder());
            recyclerViewConversations.setAdapter(conversationAdapter);

            recyclerViewConversations.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager layoutManager;
                    boolean isEndOfList;
                    if (recyclerView.getLayoutManager() != null) {
                        layoutManager = recyclerView.getLayoutManager();
                        isEndOfList = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() + 1 == recyclerViewConversations.getAdapter().getItemCount() && !presenter.isLoading() && presenter.hasMoreConversations();
                    } else isEndOfList = false;

                    if (isEndOfList) {
                        // Later pages keep the current search text, so scrolling a filtered list
                        // stays filtered.
                        presenter.fetchConversations(false, svBatches.getQuery().toString());
                    }
                }
            });
            swipe_refresh_layout.setOnRefreshListener(() -> {
                refreshChats();
            });

            setupSearch();
            setupHelpVideo();

            // Events are filtered to BaseSocketEvent and handled on the main thread. The
            // instanceof checks are independent rather than else-if, so an event matching several
            // types runs every matching branch.
            disposable.add(((ValmeraApplication) requireActivity().getApplicationContext()).getChatEventBus().toObservable().ofType(BaseSocketEvent.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseSocketEvent>() {
                        @Override
                        public void accept(BaseSocketEvent baseSocketEvent) {
                            if (baseSocketEvent instanceof ConversationSocketEvent) {
                                ConversationSocketEvent event = (ConversationSocketEvent) baseSocketEvent;
                                handleConversationSocketEvent(event);
                            }
                            if (baseSocketEvent instanceof TypingSocketEvent) {
                                TypingSocketEvent event = (TypingSocketEvent) baseSocketEvent;
                                dispatchTyping(event);
                            }
                            if (baseSocketEvent instanceof OnlineOfflineSocketEvent) {
                                OnlineOfflineSocketEvent event = (OnlineOfflineSocketEvent) baseSocketEvent;
                                onOnlineStatusEvent(event);
                            }
                            if (baseSocketEvent instanceof GroupCreatedEvent) {
                                GroupCreatedEvent event = (GroupCreatedEvent) baseSocketEvent;
                                // The list reloads one second after the group-created event. A
                                // toast is shown and the new conversation is opened right away.
                                // refreshChats reloads only while the spinner is on (as a pull
                                // leaves it), so the spinner is turned on first.
                                mainHandler.postDelayed(() -> {
                                    if (swipe_refresh_layout != null) swipe_refresh_layout.setRefreshing(true);
                                    refreshChats();
                                }, 1000);
                                showToast(getString(R.string.group_created_successfully));
                                startActivity(new Intent(requireActivity(), ChatWindowActivity.class).putExtra("PARAM_CONVERSATION_ID",event.getConversationId()));
                            }
                            if (baseSocketEvent instanceof MessageSocketEvent) {
                                MessageSocketEvent event = (MessageSocketEvent) baseSocketEvent;
                                onMessageSocketEvent(event);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // Errors are only logged under TAG; an error also ends this
                            // subscription, so no later socket event is applied until setUp
                            // subscribes again.
                            Log.d(TAG, String.valueOf(throwable.getMessage()));
                        }
                    }));

            handler = new Handler();
            // The first load happens here only when the arguments requested API work and the
            // data-loaded flag is still false.
            if (toPerformApiWork && !isDataLoaded()) {
                refreshOnResume();
            }
        }
    }

    // Shows the typing indicator and hides it again when no further typing event arrives in time.
    public final void dispatchTyping(TypingSocketEvent typingSocketEvent) {
        // Showing is posted at once, while hiding waits 3 s. Events at 0 s and 2 s cancel the
        // first hide, so the indicator disappears at 5 s. removeCallbacks must come before the new
        // postDelayed, or two hides would be queued.
        mainHandler.post(() -> handleTypingEvent(typingSocketEvent));
        mainHandler.removeCallbacks(typingTask);
        typingTask.setTypingEvent(typingSocketEvent);
        mainHandler.postDelayed(typingTask, 3000L);
    }

    /**
     * Passes true to show the indicator; TypingTimerTask passes false for the same event to hide
     * it.
     */
    private void handleTypingEvent(TypingSocketEvent typingSocketEvent) {
        conversationAdapter.updateTyping(typingSocketEvent, true);
    }

    /**
     * Only the main list's last-message preview is updated; the two strips are left unchanged.
     */
    public final void onMessageSocketEvent(MessageSocketEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                conversationAdapter.updateLastMessage(event);
            }
        });
    }

    /**
     * Updates online status in the unreplied strip and the main list, but not in the
     * disappearing-group strip.
     */
    public final void onOnlineStatusEvent(OnlineOfflineSocketEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                unrepliedAdapter.updateOnlineStatus(event);
                conversationAdapter.updateOnlineStatus(event);
            }
        });
    }

    /**
     * Three event types are matched case-insensitively, and an empty type is ignored. "add" and
     * "permissions" need a conversation, while "delete" uses only the id. Each change is posted to
     * mainHandler, so it runs after the current main-thread message rather than inline.
     */
    public final void handleConversationSocketEvent(ConversationSocketEvent event) {
        if (!TextUtils.isEmpty(event.getType()) &&
                event.getType().equalsIgnoreCase("add") &&
                event.getConversation() != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A conversation whose last message was sent by the logged-in user is inserted
                    // with zero unread, and "receive" status is then emitted for that last message
                    // id.
                    if (event.getConversation().getLastMessageDetails().getLastMessageCreatedBy() == presenter.getLoggedInUser().getId()) {
                        event.getConversation().setUnreadMessageCount(0);
                    }
                    conversationAdapter.addOrUpdateConversation(event.getConversation(), selectedConversationId);
                    chatManager.emitMessageStatus(event.getConversation().getConversationId(), event.getConversation().getLastMessageDetails().getLastMessageId(),
                            "receive");
                    if (conversationAdapter != null) {
                        showEmptyState(conversationAdapter.getItemCount() <= 0);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(event.getType()) &&
                event.getType().equalsIgnoreCase("permissions") &&
                event.getConversation() != null) {
            // The empty state is recomputed after the update from the adapter's count.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    conversationAdapter.updateConversation(event.getConversation());
                    if (conversationAdapter.getItemCount() <= 0) {
                        showEmptyState(true);
                    } else {
                        showEmptyState(false);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(event.getType()) &&
                event.getType().equalsIgnoreCase("delete")) {
            // A deleted conversation is removed from the unreplied strip and the main list; the
            // disappearing-group strip is not touched, and the empty state is not recomputed.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    unrepliedAdapter.removeConversation(event.getConversationId());
                    conversationAdapter.removeConversation(event.getConversationId());
                }
            });
        }
    }

    /**
     * Sends a single ACTION parameter carrying the given name; any failure is logged instead of
     * thrown.
     */
    public final void logAnalyticsAction(String AnalyticsName) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("ACTION", AnalyticsName);
            AnalyticsEvents.INSTANCE.logEvent(params, requireContext());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    private void onSignUpClicked(View view) {
        logAnalyticsAction("Sign up button click");
        openSignUp();
    }

    /**
     * Opens the UTIL_LOGIN_REGISTRATION screen with "level_0" as its first parameter, passing the
     * guest role value.
     */
    public final void openSignUp() {
        DeeplinkModel deeplinkModel = new DeeplinkModel();
        deeplinkModel.setScreen("UTIL_LOGIN_REGISTRATION");
        deeplinkModel.setParamOne("level_0");
        DeepLinkNavigator.DeeplinkNavigator.openDeeplink(requireContext(), deeplinkModel, AppConstants.UserRole.GUEST.getValue());
    }

    /**
     * Codes 169 and 6022 fall through to the reload at the end, while any other code returns at
     * once. A successful 6022 result carrying EXT_TO_UPDATE_CONVERSTAION refreshes only the
     * conversation whose id is returned, and skips the full reload.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 169:
                break;
            case 6022:
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("EXT_TO_UPDATE_CONVERSTAION")) {
                    presenter.refreshConversation(data.getStringExtra("PARAM_CONVERSATION_ID"));
                    return;
                }
                break;
            default:
                return;
        }
        // Any other successful result reloads the list with the current search query.
        if (resultCode == Activity.RESULT_OK) {
            presenter.fetchConversations(true, svBatches.getQuery().toString());
        }
    }

    /**
     * The host activity must implement this, or onAttach throws; onResume asks it whether to
     * register the search filter.
     */
    public interface FragmentInteractionListener {
        boolean isApiWorkPending();
    }

    public void onDetachHook() {
    }

    /**
     * Without arguments, conversationType keeps its default of 1 and the API-work flag is left
     * unchanged. A host that does not implement FragmentInteractionListener fails here with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        chatManager = ((ValmeraApplication) context.getApplicationContext()).getChatSocketHelper();
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        if (getArguments() != null) {
            toPerformApiWork = getArguments().getBoolean("TO_PERFORM_API_WORK", false);
            conversationType = getArguments().getInt("EXTRA_COVERSATION_TYPE", 1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs against the freshly inflated view, so bindings and the presenter exist
        // before setUp uses them.
        View view = inflater.inflate(R.layout.fragment_chats_list, container, false);
        initViews(view);
        return view;
    }

    /**
     * Disposing here ends both the debounced search and the socket subscription; the presenter is
     * detached before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    /**
     * Guests skip all of this. Both strips reload from their first page on every resume, while the
     * main list does not. The search filter is registered only when data has loaded and the host
     * reports pending API work. The socket connects on each resume using the presenter's token and
     * user id.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!presenter.isGuest()) {
            if (isDataLoaded()) {
                if (listener.isApiWorkPending()) {
                    registerChatFilter();
                }
            }
            selectedConversationId = null;
            presenter.fetchUnrepliedConversations(true);
            presenter.fetchDisappearingGroups(true);
            chatManager = ((ValmeraApplication) requireActivity().getApplication()).getChatSocketHelper();
            chatManager.connect(presenter.getAuthToken(), presenter.getUserId());
        }
    }

    /**
     * Runs only when data has loaded and isRefreshing returns false, which means the spinner is on
     * or the layout is missing. It reloads all three lists from the first page with an empty
     * query, then collapses the search view.
     */
    public final void refreshChats() {
        if(isDataLoaded() && !isRefreshing()) {
            presenter.fetchConversations(true, "");
            presenter.fetchUnrepliedConversations(true);
            presenter.fetchDisappearingGroups(true);
            SearchView searchView = svBatches;
            if (searchView != null) {
                searchView.setIconified(true);
            }
        }
    }

    /**
     * Returns true only when the layout exists and its spinner is off. For example, with the
     * spinner on it returns false and refreshChats reloads; with the spinner off it returns true
     * and refreshChats does nothing.
     */
    public boolean isRefreshing() {
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    /**
     * Reloads all three lists only while the search field is empty, so a filtered result is never
     * replaced by the unfiltered list.
     */
    public void reloadIfSearchEmpty() {
        if (presenter != null && svBatches != null && TextUtils.isEmpty(svBatches.getQuery().toString())) {
            presenter.fetchConversations(true, "");
            presenter.fetchUnrepliedConversations(true);
            presenter.fetchDisappearingGroups(true);
        }
    }
}
