/*
 * Runs one chat conversation screen: it opens a conversation by id or by participant, pages
 * messages into a reversed list, sends text, attachments and voice notes, and reacts live to
 * socket events. The injected presenter holds the current conversation, participant and current
 * user, and calls back into the ChatView methods here, such as onConversationLoaded, showMessages
 * and onGroupAction. Socket events reach the screen through the application's chat event bus and
 * the send callbacks, and are applied to the adapter on the main thread. The conversation id, the
 * selection lists and the shared uiHandler tie the scroll, selection and banner logic together.
 * onCreate must inject and bind before views are touched, the adapter is built in setupViews
 * before any socket handler uses it, and the socket helper is only assigned and connected in
 * onResume.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.model.chatV2.Content;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.chatV2.ReportAbusiveChat;
import co.valmera.app.data.model.chatV2.ReportChatModel;
import co.valmera.app.data.model.chatV2.events.ConversationSocketEvent;
import co.valmera.app.data.model.chatV2.events.MessageSocketEvent;
import co.valmera.app.data.model.chatV2.events.OnlineOfflineSocketEvent;
import co.valmera.app.data.model.chatV2.events.TypingSocketEvent;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.chat.SendChatMessageService;
import co.valmera.app.ui.common.chatV2.ChatWindowAdapterV2;
import co.valmera.app.ui.common.chatV2.createGroup.CreateGroupActivity;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.stdy.R;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.xprep.library.doodling.DoodleActivity;
import com.xprep.library.doodling.models.SelectedFile;

import app.analytics.AnalyticsEvents;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.info.AppInfoHolder;
import platform.shared.app.ui.screens.chat.MessageSendCallback;
import platform.shared.app.ui.screens.chat.window.ChatPresenter;
import platform.shared.app.ui.screens.chat.window.ChatView;
import platform.shared.app.ui.screens.chat.window.RecyclerItemTouchListener;
import platform.shared.app.ui.screens.chat.window.SocketEventRouter;
import platform.shared.app.ui.screens.conversation.report.ReportChatDialog;
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog;
import app.common.AnalyticsManager;
import app.common.AppConstants;
import app.common.AttachmentDownloader;
import app.common.CrashLogger;
import app.common.DeepLinkNavigator;
import app.common.FileUtils;
import app.common.ImageUtils;
import app.common.PermissionResult;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Serves both as the presenter's ChatView and as the report dialog's listener; onReportSubmitted
 * turns the reasons picked in ReportChatDialog into a presenter.reportChat request for the current
 * conversation.
 */
public class ChatWindowActivity extends BaseActivity implements ChatView, ReportChatDialog.ReportChatListener {

    public static final String TAG = ChatWindowActivity.class.getSimpleName();

    @BindView(R.id.iv_online_status)
    public ImageView ivOnlineStatus;

    @BindView(R.id.tv_offline_banner)
    public TextView textViewInternetBanner;

    @BindView(R.id.tv_title_name)
    public TextView textViewChatsTitle;

    @BindView(R.id.tv_subtitle)
    public TextView textViewChatsSubTitle;

    @BindView(R.id.iv_user_image)
    public CircularImageView imageViewProfile;

    @BindView(R.id.srl_chatsWindow)
    public SwipeRefreshLayout swipeRefreshLayoutChatWindow;

    @BindView(R.id.rv_messages_chat)
    public RecyclerView recyclerViewMessagesChat;

    @BindView(R.id.et_value_message_chat)
    public EditText editTextChatWindow;

    @BindView(R.id.lay_no_messages)
    public RelativeLayout rlNoMessages;

    @BindView(R.id.info_img)
    public ImageView imageViewInfo;

    @BindView(R.id.img_back)
    public LinearLayout layoutBackImage;

    @BindView(R.id.layout_send_chat_message)
    public LinearLayout layoutSendChatMessage;

    @BindView(R.id.layout_repliesToggler)
    public LinearLayout layoutRepliesToggler;

    @BindView(R.id.ll_lock_text)
    public LinearLayout ll_message_editor;

    @BindView(R.id.layout_message_send)
    public LinearLayout llMessageSend;

    @BindView(R.id.iv_send_message)
    public ImageView ivSendMessage;

    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    @BindView(R.id.tvDisappearingGroupExpiresAtText)
    public TextView tvDisappearingGroupExpiresAtText;

    @BindView(R.id.llHeaderContainer)
    public LinearLayout llHeaderContainer;

    @BindView(R.id.llContentContainer)
    public LinearLayout llContent;

    /**
     * Filled by initInjection and attached to this view there, so it is ready before onCreate
     * reads the intent and starts loading.
     */
    @Inject
    public ChatPresenter<ChatView> presenter;

    /**
     * Created in setupViews; holds the typing subject and chat event bus subscriptions and is
     * disposed in onDestroy so no socket event reaches a destroyed screen.
     */
    public CompositeDisposable disposables;

    public NetworkChangeReceiver networkReceiver;

    /**
     * Created as the last step of onCreate. The event bus subscription made earlier in setupViews
     * delivers on the main thread, so its handlers only run after onCreate returns, once this
     * handler exists.
     */
    public Handler uiHandler;

    /**
     * Each string pushed into this subject is sent to emitTyping with the current conversation id
     * through the subscription built in setupViews.
     */
    public PublishSubject<String> eventSubject;
    /**
     * Assigned from the application on every onResume, which also reconnects it with the
     * presenter's socket token and user id; the typing and message handlers use it.
     */
    public AppInfoHolder chatSocketHelper;

    /**
     * attachSheet is built once in setupViews; optionsSheet and selectionSheet are rebuilt on each
     * onConversationLoaded and stay null until a conversation with permissions arrives, which is
     * why their show calls check for null.
     */
    public BottomSheetDialog attachSheet, optionsSheet, selectionSheet;

    /**
     * Text from PARAM_DEFAULT_TEXT; it is put into the editor at most once, guarded by
     * defaultTextApplied, by either updateReplyBanner or applyDefaultText.
     */
    public String defaultText;

    /**
     * True while long-press selection is active; toggleSelection ends it when the last id is
     * removed, and copy, delete and closing the selection sheet also reset it.
     */
    public boolean selectionMode = false;

    /**
     * Tracks which header animation was last started by onScrolled: it becomes true when the hide
     * animation starts and false when the show animation starts, so each direction animates only
     * once per change.
     */
    public boolean headerVisible = false;

    /**
     * Reset on every onScrolled to whether the last vertical delta was zero; onScrollStateChanged
     * only animates the header while this holds.
     */
    public boolean scrollAtTop = true;

    /**
     * Kept in step with selectedMessageIds by toggleSelection; the message objects are needed to
     * check types before copying or deleting and to build the copied text.
     */
    public List<MessageV2> selectedMessages = new ArrayList<>();

    /**
     * Ids of the selected messages; handed to the adapter to draw the selection, and to the
     * presenter and adapter when deleting.
     */
    public List<String> selectedMessageIds = new ArrayList<>();

    public ChatWindowAdapterV2 chatAdapter;

    /**
     * Computed in onConversationLoaded from the permissions; gates the send button, the attach and
     * audio actions, and the visibility of the send bar.
     */
    public boolean canSendMessage = true;

    /**
     * -1 until a conversation loads; on the first page of messages a positive value is used as the
     * position to scroll to.
     */
    public int unreadCount = -1;

    /**
     * Paging cursor: the id of the last element of the most recent page, passed to loadMessages to
     * fetch the next older page.
     */
    public String lastMessageId = null;

    /**
     * Known from the intent, or set later from a loaded conversation or restored message; null
     * while the screen was opened for a participant with no conversation yet.
     */
    public String conversationId = null;

    /**
     * Set in onConversationLoaded: 4 for one-to-one, and 2, 5, 8 or 3 for groups by source; read
     * by the options sheet, the reply banner and the group info screen.
     */
    public int uiType = -1;

    /**
     * Kept so the show animation can restore the content click listener that the hide animation
     * removed.
     */
    public View.OnClickListener contentClickListener;

    /**
     * Lives from the ACTION_DOWN that calls startRecording to the ACTION_UP that calls
     * stopRecording, which releases it and sets it back to null.
     */
    public MediaRecorder mediaRecorder;
    /**
     * Animation view of the record dialog currently shown; replaced each time showRecordDialog
     * runs.
     */
    public LottieAnimationView recordingAnimation;
    /**
     * Holds the local path of the file being recorded; stopRecording uploads it unless the
     * recording was too short.
     */
    public Attachment recordingAttachment;
    /**
     * True only after the recorder has started; ACTION_UP stops recording only when it is set, so
     * a failed start is not stopped.
     */
    public boolean recording = false;
    public boolean defaultTextApplied = false;

    public Animation hideAnimation, showAnimation;

    /**
     * Set after the chat is cleared, a message deleted, or the group info screen asks for an
     * update; onBackPressed then returns RESULT_OK with an update flag, and onConversationLoaded
     * rebuilds the participant from the conversation.
     */
    public boolean conversationCleared = false;

    /**
     * Both come from the intent only when opened for a participant, and stay -1 otherwise; they
     * are passed along whenever a new conversation is created with a first message.
     */
    public int conversationSource = -1, conversationSourceId = -1;
    /**
     * Wall-clock time when recording started; stopRecording subtracts it from the current time to
     * reject clips of one second or less.
     */
    public long recordStartTime = 0;

    /**
     * Set by showContentHeader when the content type is video; only then do scrolls hide and show
     * the header.
     */
    public boolean isVideoContent = false;
    /**
     * Updated in onScrolled; with the reversed layout position 0 is the newest message, so 0 means
     * the latest message is in view.
     */
    public int firstVisiblePosition = 0;

    /**
     * Clears the typing subtitle; handleTyping cancels and re-posts it so the subtitle clears
     * three seconds after the last typing event.
     */
    public Runnable clearSubtitleTask = new Runnable() {
        @Override
        public void run() {
            if (textViewChatsSubTitle != null) {
                textViewChatsSubTitle.setText("");
            }
        }
    };
    /**
     * Set by onPendingMessageRestored; showMessages consumes it on the next non-empty page,
     * linking that page's first message to the local attachment path.
     */
    public boolean hasPendingAttachment = false;
    public String pendingAttachmentPath = null;
    /**
     * Role of the other chat user, filled by onChatUsersLoaded; the profile click only opens a
     * profile when this is not the tutor role.
     */
    public int userType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initInjection, because ButterKnife binds the fields from
        // the view hierarchy it creates.
        setContentView(R.layout.activity_chat_window);
        initInjection();

        // Two entry paths: a known conversation id loads the first page at once, while a
        // participant makes the presenter look up the conversation with that user and keeps the
        // source fields for a later create. An id extra that is present but null loads nothing
        // here.
        if (getIntent().hasExtra("PARAM_CONVERSATION_ID")) {
            conversationId = getIntent().getStringExtra("PARAM_CONVERSATION_ID");
            if (conversationId == null) {
                Log.d(TAG, "Conversation doesn't exist");
            } else {
                presenter.loadMessages(true, conversationId, null);
            }
        } else if (getIntent().hasExtra("Participant_Parcel") && getIntent().getParcelableExtra("Participant_Parcel") != null) {
            DbParticipant participant = getIntent().getParcelableExtra("Participant_Parcel");
            this.conversationSource = getIntent().getIntExtra("CONVERSATION_SOURCE", -1);
            this.conversationSourceId = getIntent().getIntExtra("CONVERSATION_SOURCE_ID", -1);
            presenter.fetchConversationWithUser(participant.getUserId());
        }

        if (getIntent().hasExtra("PARAM_DEFAULT_TEXT")) {
            this.defaultText = getIntent().getStringExtra("PARAM_DEFAULT_TEXT");
        }

        // Whenever the participant parcel is present, the presenter also gets the participant,
        // which showParticipantHeader and the profile click read.
        if (getIntent().hasExtra("Participant_Parcel") && getIntent().getParcelableExtra("Participant_Parcel") != null) {
            DbParticipant participant = getIntent().getParcelableExtra("Participant_Parcel");
            presenter.setParticipant(participant);
        }
        // Starting value for the online dot; OnlineOfflineSocketEvent updates it later through
        // handleOnlineStatus.
        ivOnlineStatus.setVisibility(getIntent().getBooleanExtra("PARAM_IS_ONLINE", false) ? View.VISIBLE : View.INVISIBLE);
        // The presenter's message list starts empty before any page arrives.
        presenter.initMessages(new ArrayList<>());

        // The receiver, the views and the animations are set up in this order; the uiHandler comes
        // last and is used by the callbacks these register.
        registerNetworkReceiver();
        setupViews();
        setAnimationListeners();
        uiHandler = new Handler();
    }

    /**
     * The hide animation removes the content click listener when it starts, so taps during the
     * collapse do nothing, and makes the view GONE when it ends; the show animation makes it
     * visible first and puts the saved listener back at the end.
     */
    private void setAnimationListeners() {
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_hide_up);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                llContent.setOnClickListener(null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llContent.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        showAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_visible_down);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                llContent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llContent.setOnClickListener(contentClickListener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Order matters: inject fills the presenter field, bind fills the views, and only then is the
     * presenter attached, so any callback it makes finds both ready.
     */
    public final void initInjection() {
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    /**
     * Registered for connectivity changes here and unregistered in onDestroy;
     * NetworkChangeReceiver reacts to them.
     */
    public final void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Disposes the socket subscriptions and drops every pending uiHandler task, such as the
     * subtitle clear, banner hides and refresh stop, so none run on destroyed views; then detaches
     * the presenter, unregisters the receiver and clears the shared session token.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (presenter != null) {
            presenter.onDetach();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        ValmeraApplication.sessionToken = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Publishes the open conversation id in the static session token while the screen is in the
     * foreground; onPause and onDestroy set it back to null. The id may still be null when opened
     * for a participant.
     */
    @Override
    public void onResume() {
        super.onResume();
        ValmeraApplication.sessionToken = conversationId;
        presenter.getConversation();
        this.chatSocketHelper = ((ValmeraApplication) getApplication()).getChatSocketHelper();
        // Connects the socket on every resume with the presenter's token and user id; the text
        // watcher and message handlers rely on this helper having been assigned here.
        chatSocketHelper.connect(presenter.getSocketToken(), presenter.getSocketUserId());
    }

    @Override
    public void onPause() {
        super.onPause();
        ValmeraApplication.sessionToken = null;
    }

    public final void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Keeps change animations off so status updates to a message rebind in place without a
        // crossfade or a delay.
        recyclerViewMessagesChat.setHasFixedSize(true);

        if (recyclerViewMessagesChat.getItemAnimator() != null && recyclerViewMessagesChat.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerViewMessagesChat.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerViewMessagesChat.getItemAnimator().setChangeDuration(0);
        }

        // Opens the other user's profile with request code 123 only for a tutor viewing a
        // one-to-one chat whose other user is not a tutor and has a known user id (not -1).
        imageViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.getParticipant() != null && presenter.getParticipant().getUserId() != -1) {
                    if (presenter.isTutor() && userType != AppConstants.UserRole.TUTOR.getValue() && !presenter.isGroupChat()) {
                        Intent intent = new Intent(ChatWindowActivity.this, UserProfileActivity.class);
                        intent.putExtra("EXTRA_USER_ID", String.valueOf(presenter.getParticipant().getUserId()));
                        startActivityForResult(intent, 123);
                    }
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reverse layout draws adapter position 0 at the bottom, so the newest message sits at 0
        // and scrollToPosition(0) shows the latest.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(false);

        recyclerViewMessagesChat.setLayoutManager(layoutManager);
        // The conversation type passed here comes from presenter.isGroupChat at this moment;
        // onConversationLoaded later resets it with setConversationType.
        chatAdapter = new ChatWindowAdapterV2(this, new ArrayList<>(), (presenter.isGroupChat() ? AppConstants.ConversationType.GROUP : AppConstants.ConversationType.ONE_2_ONE), presenter);
        recyclerViewMessagesChat.setAdapter(chatAdapter);

        recyclerViewMessagesChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollAtTop && isVideoContent) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        llHeaderContainer.startAnimation(hideAnimation);
                    } else {
                        llHeaderContainer.startAnimation(showAnimation);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With the reversed layout the last visible position is the oldest on screen.
                // Example: 30 items with position 29 visible gives 29 + 1 == 30, so the next older
                // page loads, unless a load is running or the presenter reports no more messages.
                if (layoutManager != null && (layoutManager.findLastVisibleItemPosition()) + 1 == layoutManager.getItemCount()) {
                    if (!presenter.isLoading() && presenter.hasMoreMessages()) {
                        presenter.loadMessages(false, conversationId, lastMessageId);
                    }
                }
                // Tells the adapter whether the user has scrolled away from the newest message;
                // handleMessageSocket also reads this to decide whether to auto-scroll.
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                chatAdapter.setScrolledAway(firstVisiblePosition != 0);
                scrollAtTop = dy == 0;

                // For video content, a positive dy starts the show animation once and a negative
                // dy starts the hide animation once, switching headerVisible so repeated scroll
                // callbacks do not restart the animation.
                if (isVideoContent) {
                    if (dy > 0) {
                        if (headerVisible) {
                            llHeaderContainer.startAnimation(showAnimation);
                            headerVisible = false;
                        }
                    } else if (dy < 0) {
                        if (!headerVisible) {
                            llHeaderContainer.startAnimation(hideAnimation);
                            headerVisible = true;
                        }
                    }
                }
            }
        });
        // A long press starts a fresh selection unless one is active, the message has no id yet,
        // or it is marked deleted. A click toggles a message only while selection mode is on, and
        // turns the mode off first when no ids are selected.
        recyclerViewMessagesChat.addOnItemTouchListener(new RecyclerItemTouchListener(this, recyclerViewMessagesChat, new RecyclerItemTouchListener.ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                if (chatAdapter.getMessage(position) != null && chatAdapter.getMessage(position).getMessageId() != null && !selectionMode && chatAdapter.getMessage(position).isDeleted() != 1) {
                    selectedMessageIds = new ArrayList<>();
                    selectedMessages = new ArrayList<>();
                    selectionMode = true;
                    toggleSelection(position);
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                if (position == -1 || chatAdapter.getMessage(position).getMessageId() == null || chatAdapter.getMessage(position).isDeleted() == 1) {
                    return;
                }

                if (selectedMessageIds.size() == 0) {
                    selectionMode = false;
                }

                if (selectionMode) {
                    toggleSelection(position);
                }
            }
        }));

        showParticipantHeader();

        // Starts with a grey send icon at 80% opacity; the text watcher switches it to the active
        // colour while the editor holds any text.
        ivSendMessage.setColorFilter(Color.parseColor("#D3D3D3"), android.graphics.PorterDuff.Mode.SRC_IN);
        layoutSendChatMessage.setAlpha(0.8f);

        editTextChatWindow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emits a typing signal for every change that leaves non-blank text, but only once
                // a conversation exists to hold the id.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    if (presenter.getConversation() != null) {
                        chatSocketHelper.emitTyping(presenter.getConversation().getConversationId(), presenter.getCurrentUser().getName());
                    }
                }

                if (!TextUtils.isEmpty(editable.toString())) {
                    ivSendMessage.setColorFilter(ContextCompat.getColor(ChatWindowActivity.this, R.color.royalblue), android.graphics.PorterDuff.Mode.SRC_IN);
                    layoutSendChatMessage.setAlpha(1f);
                } else {
                    ivSendMessage.setColorFilter(Color.parseColor("#D3D3D3"), android.graphics.PorterDuff.Mode.SRC_IN);
                    layoutSendChatMessage.setAlpha(0.8f);
                }
            }
        });
        eventSubject = PublishSubject.create();
        disposables = new CompositeDisposable();
        // Emissions of eventSubject are forwarded to emitTyping with the current conversation id;
        // errors are swallowed so the subscription never ends with an error.
        disposables.add(eventSubject.observeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> chatSocketHelper.emitTyping(presenter.getConversation().getConversationId(), s), throwable -> {
                }));

        // Each event from the application's chat event bus is checked against all four event types
        // and sent to its handler on the main thread; an error is only logged, which ends this
        // subscription.
        disposables.add(((ValmeraApplication) getApplicationContext()).getChatEventBus().toObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(baseSocketEvent -> {
                    if (baseSocketEvent instanceof MessageSocketEvent) {
                        MessageSocketEvent event = (MessageSocketEvent) baseSocketEvent;
                        handleMessageSocket(event);
                    }
                    if (baseSocketEvent instanceof ConversationSocketEvent) {
                        ConversationSocketEvent event = (ConversationSocketEvent) baseSocketEvent;
                        handleConversationSocket(event);
                    }
                    if (baseSocketEvent instanceof TypingSocketEvent) {
                        TypingSocketEvent event = (TypingSocketEvent) baseSocketEvent;
                        handleTyping(event);
                    }
                    if (baseSocketEvent instanceof OnlineOfflineSocketEvent) {
                        OnlineOfflineSocketEvent event = (OnlineOfflineSocketEvent) baseSocketEvent;
                        handleOnlineStatus(event);
                    }
                }, throwable -> {
                    Log.d(TAG, String.valueOf(throwable.getMessage()));
                }));
        buildAttachSheet();
    }

    /**
     * Applies the online flag only for events of this conversation, and only while the status view
     * exists.
     */
    public final void handleOnlineStatus(OnlineOfflineSocketEvent event) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event.getConversationId() != null && event.getConversationId().equals(conversationId) && ivOnlineStatus != null) {
                    if (event.isOnline() == AppConstants.YesNo.YES.getValue()) {
                        ivOnlineStatus.setVisibility(View.VISIBLE);
                    } else {
                        ivOnlineStatus.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Both permissions and edit events with a conversation for this id rerun onConversationLoaded,
     * which rebuilds the sheets, permissions and banners. A delete event for this id shows a
     * dialog whose positive button closes the screen.
     */
    public final void handleConversationSocket(ConversationSocketEvent baseSocketEvent) {
        if (!TextUtils.isEmpty(baseSocketEvent.getType()) && baseSocketEvent.getType().equalsIgnoreCase("permissions")) {
            if (baseSocketEvent.getConversation() != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (baseSocketEvent.getConversation() != null && conversationId != null && conversationId.equals(baseSocketEvent.getConversation().getConversationId()))
                            onConversationLoaded(baseSocketEvent.getConversation());
                    }
                });
            }
        }
        if (!TextUtils.isEmpty(baseSocketEvent.getType()) && baseSocketEvent.getType().equalsIgnoreCase("edit")) {
            if (baseSocketEvent.getConversation() != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (baseSocketEvent.getConversation() != null && conversationId != null && conversationId.equals(baseSocketEvent.getConversation().getConversationId()))
                            onConversationLoaded(baseSocketEvent.getConversation());
                    }
                });
            }
        }
        if (!TextUtils.isEmpty(baseSocketEvent.getType()) && baseSocketEvent.getType().equalsIgnoreCase("delete")) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (conversationId != null && conversationId.equals(baseSocketEvent.getConversationId())) {
                        new ConfirmDialog(ChatWindowActivity.this, 3, R.drawable.ic_delete_dialog, getString(R.string.conversation_deleted), getString(R.string.this_conversation_has_been_deleted), getString(R.string.okay), new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onPositiveClick(int flag) {
                                finish();
                            }

                            @Override
                            public void onNegativeClick(int flag) {
                            }
                        }, false, "", false).show();
                    }
                }
            });
        }
    }

    public final void handleMessageSocket(MessageSocketEvent event) {
        try {
            if (event.getType() != null && event.getType().equalsIgnoreCase(AppConstants.MessageEventType.ADD.getValue())) {
                // Only added messages of the open conversation are handled here; other
                // conversations' events still go to the router below.
                if (event.getMessage() != null && event.getMessage().getConversationId().equals(conversationId)) {
                    // An echo of the user's own message carries the identifier key generated when
                    // it was built; copying it onto the message lets updateSentMessage replace the
                    // pending entry instead of adding a copy.
                    if (event.getMessage().getUserId() == presenter.getCurrentUser().getId()) {
                        event.getMessage().setMessageIdentifierKey(event.getMessageIdentifierKey());
                        chatAdapter.updateSentMessage(event.getMessage());
                    } else {
                        chatAdapter.addMessage(event.getMessage(), "SOURCE_MESSAGE_RECIEVED");
                        chatAdapter.setLatestFromSelf(false);
                        if (chatAdapter.getItemCount() == 0) {
                            rlNoMessages.setVisibility(View.VISIBLE);
                        } else {
                            rlNoMessages.setVisibility(View.GONE);
                        }

                        // A received message is acknowledged as received at once and as seen 250
                        // ms later, both through the socket helper.
                        chatSocketHelper.emitMessageStatus(event.getMessage().getConversationId(), event.getMessage().getMessageId(), "receive");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chatSocketHelper.emitMessageStatus(event.getMessage().getConversationId(), event.getMessage().getMessageId(), "seen");
                            }
                        }, 250);
                    }
                }
            }
            // Every message event, whatever its type, also goes through the shared router to the
            // adapter.
            SocketEventRouter.INSTANCE.dispatch(event, chatAdapter);

            // A seen event marks one message by id when it belongs to this conversation, and a
            // list of ids when the event carries both a message and a non-empty id list.
            if (event.getType() != null && event.getType().equalsIgnoreCase(AppConstants.MessageEventType.SEEN.getValue())) {
                if (event.getConversationId() != null && conversationId != null && conversationId.equals(event.getConversationId())) {
                    if (event.getMessageId() != null) {
                        chatAdapter.markMessageSeen(event.getMessageId());
                    }
                }
                if (event.getMessage() != null && event.getMessageIdList() != null && event.getMessageIdList().size() > 0) {
                    chatAdapter.markMessagesSeen(event.getMessageIdList());
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        // Keep the newest message in view only while the list is at the bottom
        if (firstVisiblePosition == 0) {
            scrollToLatestMessage();
        }
    }

    /**
     * Shows "is typing" for one-to-one chats and the typer's name in groups; events without a user
     * name or for another conversation leave the subtitle alone.
     */
    @SuppressLint("SetTextI18n")
    public final void handleTyping(TypingSocketEvent baseSocketEvent) {

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (baseSocketEvent.getConversationId() != null && baseSocketEvent.getConversationId().equals(conversationId)) {
                    if (!TextUtils.isEmpty(baseSocketEvent.getUserName())) {
                        if (textViewChatsSubTitle != null && presenter.getConversation() != null) {
                            if (presenter.getConversation().getConversationType() == AppConstants.ConversationType.ONE_2_ONE.getValue()) {
                                textViewChatsSubTitle.setText(R.string.is_typing);
                            } else {
                                textViewChatsSubTitle.setText(String.format(getString(R.string.user_is_typing), baseSocketEvent.getUserName()));
                            }
                        }
                    }
                }
            }
        });

        // Rescheduling resets the clear timer. Example: typing events at 0 s and 2 s clear the
        // subtitle at 5 s, not 3 s.
        uiHandler.removeCallbacks(clearSubtitleTask);
        uiHandler.postDelayed(clearSubtitleTask, 3000);
    }

    /**
     * After 500 ms the spinner stops and swipe-to-refresh is disabled again; showRefreshing turns
     * it back on for the next load.
     */
    @Override
    public void hideRefreshing() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayoutChatWindow.setRefreshing(false);
                swipeRefreshLayoutChatWindow.setEnabled(false);
            }
        }, 500);
    }

    /**
     * In selection mode the selection sheet shows, except that a non-tutor with any selected
     * message of type 2 only gets a toast; outside selection mode the options sheet shows. Nothing
     * happens before a conversation is loaded.
     */
    @OnClick(R.id.info_img)
    public void onChatInfoClicked() {
        if (presenter.getConversation() != null) {
            if (selectionMode) {
                for (MessageV2 m : selectedMessages) {
                    if (m.getMessageType() == 2) {
                        if (!presenter.isTutor()) {
                            showToast(getString(R.string.msg_cant_copied));
                            return;
                        }
                    }
                }
                if (selectionSheet != null) {
                    selectionSheet.show();
                }
            } else {
                if (optionsSheet != null) {
                    optionsSheet.show();
                }
            }
        }
    }

    /**
     * Returns without building when the conversation has no permissions, leaving optionsSheet as
     * it was. Only options the permissions allow are made visible, and report is always shown.
     */
    public final void buildOneToOneOptionsSheet() {
        if (presenter.getConversation().getPermissions() == null) return;
        optionsSheet = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_chats_new, null);
        TextView turnOffReply = sheetView.findViewById(R.id.tv_option_1);
        TextView mute = sheetView.findViewById(R.id.tv_option_2);
        TextView clearConv = sheetView.findViewById(R.id.tv_option_3);
        TextView deleteConv = sheetView.findViewById(R.id.tv_option_4);
        TextView reportConv = sheetView.findViewById(R.id.tv_option_5);
        TextView cancel = sheetView.findViewById(R.id.tv_cancel);
        if (presenter.getConversation().getPermissions().getCanMute() == AppConstants.YesNo.YES.getValue()) {
            mute.setVisibility(View.VISIBLE);
        }
        if (presenter.getConversation().getPermissions().getCanTurnOffReply() == AppConstants.YesNo.YES.getValue()) {
            turnOffReply.setVisibility(View.VISIBLE);
        }
        if (presenter.getConversation().getPermissions().getCanDeleteChat() == AppConstants.YesNo.YES.getValue()) {
            deleteConv.setVisibility(View.VISIBLE);
        }
        if (presenter.getConversation().getPermissions().getCanClearChat() == AppConstants.YesNo.YES.getValue()) {
            clearConv.setVisibility(View.VISIBLE);
        }
        reportConv.setVisibility(View.VISIBLE);
        turnOffReply.setText(R.string.label_turn_off_reply);
        mute.setText(R.string.label_mute_conversation);
        clearConv.setText(R.string.label_clear_conversation);
        deleteConv.setText(R.string.label_delete_conversation);
        reportConv.setText(R.string.label_report_conversation);
        turnOffReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_off_replies, 0, 0, 0);
        mute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mute, 0, 0, 0);
        clearConv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0);
        deleteConv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0);
        reportConv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warning, 0, 0, 0);

        turnOffReply.setOnClickListener(this::onToggleRepliesForOneToOne);

        mute.setOnClickListener(this::onToggleMuteForOneToOne);

        clearConv.setOnClickListener(this::onClearChatForOneToOne);

        deleteConv.setOnClickListener(this::onDeleteConversationClicked);

        cancel.setOnClickListener(this::onDismissOptionsSheet);
        // Labels for reply and mute are refreshed each time the sheet is shown, so they match the
        // conversation as it is at that moment rather than when the sheet was built.
        optionsSheet.setOnShowListener(dialog -> updateOneToOneLabels(turnOffReply, mute, dialog));
        reportConv.setOnClickListener(this::onReportConversationClicked);
        optionsSheet.setContentView(sheetView);
    }

    /**
     * 1 minus the current status flips between 0 and 1: a status of 0 sends 1, and 1 sends 0.
     */
    private void onToggleRepliesForOneToOne(View v) {
        presenter.updateConversationStatus(conversationId, 1 - presenter.getConversation().getTurnOffReplyStatus(), 5);
        optionsSheet.dismiss();
    }

    /**
     * The sheet is dismissed before the confirm dialog; only the positive button asks the
     * presenter to update the conversation.
     */
    private void onDeleteConversationClicked(View v) {
        optionsSheet.dismiss();
        new ConfirmDialog(ChatWindowActivity.this, 3, R.drawable.ic_delete_dialog,
                getString(R.string.delete_confirmation),
                getString(R.string.are_you_sure_want_to_delete_this_conversation),
                getString(R.string.delete_caps),
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(int flag) {
                        presenter.updateConversationStatus(conversationId, 1, 1);
                    }

                    @Override
                    public void onNegativeClick(int flag) {
                    }
                }, false, "", true).show();
    }

    private void onToggleMuteForOneToOne(View v) {
        // Sends the flipped mute flag: 1 - 0 gives 1 and 1 - 1 gives 0.
        presenter.setMuteStatus(conversationId, 1 - presenter.getConversation().getPermissions().isMute());
        optionsSheet.dismiss();
    }

    private void onClearChatForOneToOne(View v) {
        presenter.updateConversationStatus(conversationId, 1, 3);
        optionsSheet.dismiss();
    }

    private void onDismissOptionsSheet(View v) {
        optionsSheet.dismiss();
    }

    /**
     * The presenter fetches the report reasons and then calls showReportDialog with them.
     */
    private void onReportConversationClicked(View v) {
        presenter.fetchReportReasons();
        optionsSheet.dismiss();
    }

    /**
     * Chooses the turn-on or turn-off label and icon from the reply status, and mute or unmute
     * from the mute flag; the dialog argument is not used.
     */
    private void updateOneToOneLabels(TextView turnOffReply, TextView mute, DialogInterface dialog) {
        if (presenter.getConversation().getTurnOffReplyStatus() == AppConstants.YesNo.YES.getValue()) {
            turnOffReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_on_replies, 0, 0, 0);
            turnOffReply.setText(R.string.label_turn_on_reply);

        } else {
            turnOffReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_off_replies, 0, 0, 0);
            turnOffReply.setText(R.string.label_turn_off_reply);
        }
        if (presenter.getConversation().getPermissions().isMute() == AppConstants.YesNo.YES.getValue()) {
            mute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_unmute_new, 0, 0, 0);
            mute.setText(R.string.label_unmute_conversation);
        } else {
            mute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mute, 0, 0, 0);
            mute.setText(R.string.label_mute_conversation);
        }
    }

    /**
     * Returns without building when the conversation has no permissions. For admins, uiType picks
     * the info label: group for 2 and 8, batch for 3 and course for 5; with uiType 2 the delete
     * option also follows the delete permission.
     */
    public final void buildGroupOptionsSheet() {
        if (presenter.getConversation().getPermissions() == null) return;
        this.optionsSheet = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_chats_new, null);
        TextView turnOffReply = sheetView.findViewById(R.id.tv_option_1);
        TextView mute = sheetView.findViewById(R.id.tv_option_2);
        TextView clearGroup = sheetView.findViewById(R.id.tv_option_3);
        TextView leaveGroup = sheetView.findViewById(R.id.tv_option_4);
        TextView groupInfo = sheetView.findViewById(R.id.tv_option_5);
        TextView deleteGroup = sheetView.findViewById(R.id.tv_option_6);
        TextView cancel = sheetView.findViewById(R.id.tv_cancel);
        TextView deleteGroupWithReport = sheetView.findViewById(R.id.tv_option_7);
        if (presenter.getConversation().getPermissions().isAdmin() == AppConstants.YesNo.YES.getValue()) {
            switch (uiType) {
                case 2:
                    groupInfo.setText(R.string.label_group_info);
                    groupInfo.setVisibility(View.VISIBLE);
                    if (presenter.getConversation().getPermissions().getCanDeleteChat() == AppConstants.YesNo.YES.getValue()) {
                        deleteGroup.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    groupInfo.setText(R.string.label_batch_info);
                    groupInfo.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    groupInfo.setText(R.string.label_course_info);
                    groupInfo.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    groupInfo.setText(R.string.label_group_info);
                    groupInfo.setVisibility(View.VISIBLE);
                    break;
            }
            if (presenter.getConversation().getPermissions().getCanTurnOffReply() == AppConstants.YesNo.YES.getValue()) {
                turnOffReply.setVisibility(View.VISIBLE);
            }
        }
        // A non-admin gets the group info entry only for uiType 8, the study group source.
        if (presenter.getConversation().getPermissions().isAdmin() == AppConstants.YesNo.NO.getValue()) {
            if (uiType == 8) {
                groupInfo.setText(R.string.label_group_info);
                groupInfo.setVisibility(View.VISIBLE);

            }
        }
        if (presenter.getConversation().getPermissions().getCanMute() == AppConstants.YesNo.YES.getValue()) {
            mute.setVisibility(View.VISIBLE);
        }
        if (presenter.getConversation().getPermissions().getCanClearChat() == AppConstants.YesNo.YES.getValue()) {
            clearGroup.setVisibility(View.VISIBLE);
        }
        // The delete option follows the delete permission for every role, not only admins.
        if (presenter.getConversation().getPermissions().getCanDeleteChat() == AppConstants.YesNo.YES.getValue()) {
            deleteGroup.setVisibility(View.VISIBLE);
        }
        if (presenter.getConversation().getPermissions().getCanLeave() == AppConstants.YesNo.YES.getValue()) {
            leaveGroup.setVisibility(View.VISIBLE);
            leaveGroup.setText(R.string.leave_group);
            leaveGroup.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_conversation, 0, 0, 0);
        }
        turnOffReply.setText(R.string.label_turn_off_reply);
        mute.setText(R.string.label_mute_conversation);
        clearGroup.setText(R.string.label_clear_conversation);
        deleteGroup.setText(R.string.label_delete_group);
        // The report option is always visible in the group sheet.
        deleteGroupWithReport.setVisibility(View.VISIBLE);
        deleteGroupWithReport.setText(R.string.label_report_conversation);

        turnOffReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_off_replies, 0, 0, 0);
        mute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mute, 0, 0, 0);
        clearGroup.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clear_conversation, 0, 0, 0);
        deleteGroup.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_conversation, 0, 0, 0);
        groupInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_secondary_new, 0, 0, 0);
        deleteGroupWithReport.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warning, 0, 0, 0);

        leaveGroup.setOnClickListener(this::onLeaveGroupClicked);

        turnOffReply.setOnClickListener(this::onToggleRepliesForGroup);

        mute.setOnClickListener(this::onToggleMuteForGroup);

        clearGroup.setOnClickListener(this::onClearChatForGroup);

        deleteGroup.setOnClickListener(this::onDeleteGroupClicked);

        groupInfo.setOnClickListener(this::onOpenGroupInfo);

        cancel.setOnClickListener(this::onDismissOptionsSheetAlt);
        // As with the one-to-one sheet, the show listener refreshes the reply and mute labels each
        // time the sheet opens.
        optionsSheet.setOnShowListener(dialog -> updateReplyMuteLabels(turnOffReply, mute, dialog));
        deleteGroupWithReport.setOnClickListener(this::onOpenSelectionInfo);
        optionsSheet.setContentView(sheetView);
    }

    /**
     * Same as the one-to-one report action: the presenter fetches the reasons, then calls
     * showReportDialog.
     */
    private void onOpenSelectionInfo(View v) {
        presenter.fetchReportReasons();
        optionsSheet.dismiss();
    }

    private void onLeaveGroupClicked(View v) {
        // Analytics fire only for conversation source 8 and sit in their own try so a failure
        // there never stops the leave confirmation.
        try {
            if (presenter.getConversation().getConversationSource() == 8) {
                AnalyticsEvents.INSTANCE.trackChatEvent(this, AnalyticsEvents.INSTANCE.getLeaveGroupEvent(), presenter.getConversation().getConversationSource(), presenter.getConversation().getConversationId());
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        optionsSheet.dismiss();
        new ConfirmDialog(ChatWindowActivity.this, 3, R.drawable.ic_delete_dialog,
                getString(R.string.leave_confirmation),
                getString(R.string.are_you_sure_want_leave_this_chat_gp),
                getString(R.string.leave_group_caps),
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(int flag) {
                        // On confirm the presenter leaves the group; onGroupLeft then shows a
                        // toast and closes with RESULT_OK.
                        presenter.leaveGroup(conversationId);
                    }

                    @Override
                    public void onNegativeClick(int flag) {
                    }
                }, false, "", true).show();
    }

    private void onToggleRepliesForGroup(View v) {
        presenter.updateConversationStatus(conversationId, 1 - presenter.getConversation().getTurnOffReplyStatus(), 5);
        optionsSheet.dismiss();
    }

    private void onDeleteGroupClicked(View v) {
        // Analytics for source 8 only, guarded so the delete confirmation still opens if tracking
        // throws.
        try {
            if (presenter.getConversation().getConversationSource() == 8) {
                AnalyticsEvents.INSTANCE.trackChatEvent(this, AnalyticsEvents.INSTANCE.getDeleteGroupEvent(), presenter.getConversation().getConversationSource(), presenter.getConversation().getConversationId());
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        optionsSheet.dismiss();
        new ConfirmDialog(ChatWindowActivity.this, 3, R.drawable.ic_delete_dialog,
                getString(R.string.delete_confirmation),
                getString(R.string.are_you_sure_wanna_delete_chat_gp_this_will_removed_from_gp_participant),
                getString(R.string.delete_group_caps),
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(int flag) {
                        presenter.updateConversationStatus(conversationId, 1, 1);
                    }

                    @Override
                    public void onNegativeClick(int flag) {
                    }
                }, false, "", true).show();
    }

    private void onToggleMuteForGroup(View v) {
        presenter.setMuteStatus(conversationId, 1 - presenter.getConversation().getPermissions().isMute());
        optionsSheet.dismiss();
    }

    private void onClearChatForGroup(View v) {
        presenter.updateConversationStatus(conversationId, 1, 3);
        optionsSheet.dismiss();
    }

    /**
     * Opens the group info screen with request code 1234; a result carrying the update flag is
     * handled in onActivityResult.
     */
    private void onOpenGroupInfo(View v) {
        optionsSheet.dismiss();
        Intent intent_group_info = new Intent(this, CreateGroupActivity.class);
        intent_group_info.putExtra("PARAM_CONVERSATION_ID", conversationId);
        intent_group_info.putExtra("PARAM_UI_TYPE", uiType);
        intent_group_info.putExtra("PARAM_IS_ADMIN", presenter.getConversation().getPermissions().isAdmin());
        intent_group_info.putExtra("PARAM_CAN_ADD_MEMBERS", presenter.getConversation().getPermissions().getCanAddMembers());
        intent_group_info.putExtra("PARAM_CAN_DELETE_MEMBERS", presenter.getConversation().getPermissions().getCanDeleteMembers());
        intent_group_info.putExtra("PARAM_CONVERSATION", presenter.getConversation());
        startActivityForResult(intent_group_info, 1234);
    }

    private void onDismissOptionsSheetAlt(View v) {
        optionsSheet.dismiss();
    }

    /**
     * Same label logic as the one-to-one sheet, applied to the group sheet's reply and mute
     * options; the dialog argument is not used.
     */
    private void updateReplyMuteLabels(TextView turnOffReply, TextView mute, DialogInterface dialog) {
        if (presenter.getConversation().getTurnOffReplyStatus() == AppConstants.YesNo.YES.getValue()) {
            turnOffReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_on_replies, 0, 0, 0);
            turnOffReply.setText(R.string.label_turn_on_reply);

        } else {
            turnOffReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_off_replies, 0, 0, 0);
            turnOffReply.setText(R.string.label_turn_off_reply);
        }

        if (presenter.getConversation().getPermissions().isMute() == AppConstants.YesNo.YES.getValue()) {
            mute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_unmute_new, 0, 0, 0);
            mute.setText(R.string.label_unmute_conversation);
        } else {
            mute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mute, 0, 0, 0);
            mute.setText(R.string.label_mute_conversation);
        }
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    /**
     * Called by the presenter and by conversation socket events. Stores the conversation,
     * refreshes header and adapter type, rebuilds the selection and options sheets, derives uiType
     * and canSendMessage, and shows or hides the content header.
     */
    @Override
    public void onConversationLoaded(Conversation conversation) {
        if (conversation != null) {
            if (conversation.getConversationId() != null) {
                conversationId = conversation.getConversationId();
            }
            presenter.setConversation(conversation);
            chatAdapter.setConversationType(conversation.getConversationType());
            // The participant is rebuilt from the conversation image and name when there is none
            // yet or the chat was cleared, so the header always has something to show.
            if (presenter.getParticipant() == null || conversationCleared) {
                DbParticipant participant = new DbParticipant();
                participant.setImageUrl(presenter.getConversation().getConversationImage());
                participant.setName(presenter.getConversation().getConversationName());
                presenter.setParticipant(participant);
            }
            showParticipantHeader();
            presenter.syncConversation(conversationId);
            // Used by showMessages as the position to scroll to on the first page.
            unreadCount = conversation.getUnreadMessageCount();

            // Built before the options sheet; both return early when permissions are missing.
            buildSelectionSheet();
            if (conversation.getConversationType() == AppConstants.ConversationType.ONE_2_ONE.getValue()) {
                uiType = 4;
                buildOneToOneOptionsSheet();
            } else if (conversation.getConversationType() == AppConstants.ConversationType.GROUP.getValue()) {
                if (conversation.getConversationSource() == AppConstants.ConversationSource.INDIVIDUAL.getValue()) {
                    uiType = 2;
                } else if (conversation.getConversationSource() == AppConstants.ConversationSource.ONLINE_COURSE.getValue()) {
                    uiType = 5;
                } else if (conversation.getConversationSource() == AppConstants.ConversationSource.STUDY_GROUP.getValue()) {
                    uiType = 8;
                } else {
                    uiType = 3;
                }
                buildGroupOptionsSheet();
            } else {
                // Neither a group nor a one to one conversation: leave the chat window.
                exitChat();
            }

            if (presenter.getConversation().getPermissions() != null) {
                // Admins may always send; others need reply permission with replies not turned
                // off. Example: a non-admin with canReply YES but replies turned off gets false
                // and the send bar is hidden.
                canSendMessage = presenter.getConversation().getPermissions().isAdmin() == AppConstants.YesNo.YES.getValue() || (presenter.getConversation().getPermissions().getCanReply() == AppConstants.YesNo.YES.getValue() && presenter.getConversation().getTurnOffReplyStatus() == AppConstants.YesNo.NO.getValue());
                updateReplyBanner();
            }

            if (conversation.getContent() != null) {
                showContentHeader(conversation.getContent());
            } else {
                llContent.setVisibility(View.GONE);
            }

        } else {
            // A null conversation leaves the screen; exitChat goes through the same path as the
            // back button.
            exitChat();
        }
    }

    /**
     * The presenter could not set up the chat, so a toast is shown and the screen closes.
     */
    @Override
    public void onChatSetupFailed() {
        showToast(getString(R.string.error_setting_up_chat));
        finish();
    }

    /**
     * Wraps one image path into the list the doodle editor expects, without a URI.
     */
    @Override
    public void openDoodleForImage(String imagePath) {
        ArrayList<SelectedFile> selectedFiles = new ArrayList<>();
        selectedFiles.add(new SelectedFile(imagePath, null));
        openDoodleEditor(selectedFiles);
    }

    /**
     * Results come back as request code 12342, handled in onActivityResult.
     */
    public void openDoodleEditor(ArrayList<SelectedFile> selectedFiles) {
        Intent intent = new Intent(this, DoodleActivity.class);
        intent.putParcelableArrayListExtra("image_paths", selectedFiles);
        startActivityForResult(intent, 12342);
    }

    @Override
    public void showResponseMessage(BaseResponseModel response) {
        showToast(response.getMessage());
    }

    /**
     * Each user other than the current one sets the participant's id and userType, so with several
     * others the last one in the list wins.
     */
    @Override
    public void onChatUsersLoaded(List<ChatUser> usersList) {
        for (ChatUser user : usersList) {
            if (user.getUserId() != presenter.getCurrentUserId() && presenter.getParticipant() != null) {
                presenter.getParticipant().setUserId(user.getUserId());
                userType = user.getUserType();
            }
        }
    }

    @Override
    public void onChatInitiated() {
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        analyticsManager.init(this);
        AppConstants.logEvent("Chat Initiate");
    }

    /**
     * Routes the permission outcome by request type: 1001 opens the document picker, 1002 the
     * image picker and 1003 the record dialog, with a toast when any permission was denied; the
     * base class then handles the result as well.
     */
    @Override
    public void openAppSettingsIfDenied(PermissionResult result) {
        if (result instanceof PermissionResult.Request1001) {
            if (result.isAllGranted()) {
                startDocumentPicker();
            } else {
                showToast(getString(R.string.camera_storage_permission_required));
            }
        } else if (result instanceof PermissionResult.Request1002) {
            if (result.isAllGranted()) {
                openImagePicker();
            } else {
                showToast(getString(R.string.camera_storage_permission_required));
            }
        } else if (result instanceof PermissionResult.Request1003) {
            if (result.isAllGranted()) {
                showRecordDialog();
            } else {
                showToast(getString(R.string.microphone_storage_permission_required));
            }
        }
        super.openAppSettingsIfDenied(result);
    }

    /**
     * Each text field is written only when non-empty, so an empty value leaves whatever the view
     * already held. The video thumbnail and play icon are only shown, never hidden, here.
     */
    public final void showContentHeader(Content content) {
        if (!TextUtils.isEmpty(content.getHeaderText())) {
            tvDisappearingGroupExpiresAtText.setVisibility(View.VISIBLE);
            tvDisappearingGroupExpiresAtText.setText(content.getHeaderText());
        } else {
            tvDisappearingGroupExpiresAtText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content.getType())) {
            llContent.setVisibility(View.VISIBLE);

            // set name text
            if (!TextUtils.isEmpty(content.getNameText())) {
                TextView tvNameText = llContent.findViewById(R.id.tvNameText);
                tvNameText.setText(content.getNameText());
            }

            // set tutor text
            if (!TextUtils.isEmpty(content.getTutorText())) {
                TextView tvTutorText = llContent.findViewById(R.id.tvTutorText);
                tvTutorText.setText(content.getTutorText());
            }

            // set time text
            if (!TextUtils.isEmpty(content.getTimeText())) {
                TextView tvTime = llContent.findViewById(R.id.tvTime);
                tvTime.setText(content.getTimeText());
            }

            // set content image/video
            if (!TextUtils.isEmpty(content.getImageUrl())) {
                ImageView imageView = llContent.findViewById(R.id.iv_thumbnail);
                Glide.with(llContent.getContext())
                        .load(content.getImageUrl())
                        .into(imageView);
            }

            if (content.getType() != null && content.getType().equalsIgnoreCase("video")) {
                isVideoContent = true;
                llContent.findViewById(R.id.iv_thumbnail_video).setVisibility(View.VISIBLE);
                llContent.findViewById(R.id.iv_play).setVisibility(View.VISIBLE);
            }

            TextView tvVideoDuration = llContent.findViewById(R.id.tv_video_duration);
            if (!TextUtils.isEmpty(content.getDuration())) {
                tvVideoDuration.setVisibility(View.VISIBLE);
                tvVideoDuration.setText(content.getDuration());
            } else {
                tvVideoDuration.setVisibility(View.GONE);
            }

            // Stored in a field so the show animation can reattach it after the hide animation
            // removed it.
            contentClickListener = view -> onContentClicked(content, view);

            llContent.setOnClickListener(contentClickListener);
        }
    }

    /**
     * Navigates only when the content carries a deep link, passing the current user's type along.
     */
    private void onContentClicked(Content content, View view) {
        if (content.getDeeplink() != null) {
            DeepLinkNavigator.DeeplinkNavigator.navigate(this, content.getDeeplink(), presenter.getCurrentUser().getType());
        }
    }

    /**
     * When this is the only screen in the task, back opens the landing screen on the chats tab.
     * After a clear or delete it returns RESULT_OK with the update flag and conversation id, so
     * the caller can refresh.
     */
    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            Intent intent = new Intent(ChatWindowActivity.this, LoginLandingActivity.class);
            intent.putExtra("PARAM_TAB_NAME", AppConstants.TabName.CHATS.getValue());
            startActivity(intent);
            finish();
        } else if (conversationCleared) {
            Intent intent1 = new Intent();
            intent1.putExtra("EXT_TO_UPDATE_CONVERSTAION", true);
            intent1.putExtra("PARAM_CONVERSATION_ID", conversationId);
            setResult(RESULT_OK, intent1);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.img_back)
    public void onBackClicked() {
        onBackPressed();
    }

    /**
     * Ignores taps while sending is blocked or the trimmed text is empty. Without a conversation
     * the presenter creates one with the text as first message; otherwise the message is added to
     * the list before the socket send.
     */
    @OnClick(R.id.iv_send_message)
    public void onSendMessageClicked() {
        if (canSendMessage) {
            if (String.valueOf(editTextChatWindow.getText()).trim().isEmpty()) {
                return;
            }

            Conversation conversation = presenter.getConversation();
            if (conversation == null) {
                String message = null;
                if (editTextChatWindow.getText() != null) {
                    message = editTextChatWindow.getText().toString().trim();
                }
                presenter.createConversationWithMessage(message, "", null, conversationSource, conversationSourceId);
                editTextChatWindow.setText("");
            } else {
                // Marks the newest message as the user's own before adding, and rebinds the whole
                // list.
                chatAdapter.setLatestFromSelf(true);
                chatAdapter.notifyDataSetChanged();
                String message = editTextChatWindow.getText().toString().trim();
                MessageV2 buildMessage = buildMessage(presenter.getConversation().getConversationId(), message, null, null);
                // The message is shown at once with NOT_SENT status; the server echo later
                // replaces it through updateSentMessage, matched by its identifier key.
                chatAdapter.addMessage(buildMessage, "SOURCE_MESSAGE_SEND");
                if (chatAdapter.getItemCount() == 0) {
                    rlNoMessages.setVisibility(View.VISIBLE);
                } else {
                    rlNoMessages.setVisibility(View.GONE);
                }
                scrollToLatestMessage();
                // The socket callback may run off the main thread, so it is posted to uiHandler
                // before touching the adapter.
                chatSocketHelper.sendMessage(buildMessage, new MessageSendCallback() {
                    @Override
                    public void onMessageEvent(MessageSocketEvent event) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleMessageSocket(event);
                            }
                        });
                    }
                });
                editTextChatWindow.setText("");
            }
        }
    }

    /**
     * Type 1 marks plain text and type 2 marks an attachment, chosen by whether an attachment URL
     * is given. Every message gets the current user's details, a GMT timestamp and a fresh
     * identifier key, which matches the server echo to this copy.
     */
    public final MessageV2 buildMessage(String conversationId, String message, String attachment, String attachmentType) {
        MessageV2 chatMessage = new MessageV2();
        chatMessage.setConversationId(conversationId);
        chatMessage.setMessageStatus(MessageStatus.NOT_SENT.getStatus());
        chatMessage.setMessageText(message);
        if (TextUtils.isEmpty(attachment)) {
            chatMessage.setMessageType(1);
        } else {
            chatMessage.setMessageType(2);
            chatMessage.setMessageAttachmentUrl(attachment);
            chatMessage.setMessageAttachmentType(attachmentType);
        }
        chatMessage.setMessageTime(currentUtcTimestamp());
        chatMessage.setUserId(presenter.getCurrentUser().getId());
        chatMessage.setUserName(presenter.getCurrentUser().getName());
        chatMessage.setUserImageUrl(presenter.getCurrentUser().getImageUrl());
        chatMessage.setMessageIdentifierKey(generateMessageKey());
        return chatMessage;
    }

    /**
     * The attach sheet opens only when sending is allowed.
     */
    @OnClick(R.id.layout_attach)
    public void onAttachClicked() {
        if (attachSheet != null && canSendMessage) {
            attachSheet.show();
        }
    }

    @OnClick(R.id.layout_audio)
    public void recordAndSendAudio() {
        if (canSendMessage) {
            startAudioFlow();
        }
    }

    /**
     * Reuses the options sheet layout, showing only its first two entries as document and image.
     */
    public final void buildAttachSheet() {
        this.attachSheet = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_chats_new, null);
        TextView optionOne = sheetView.findViewById(R.id.tv_option_1);
        TextView optionTwo = sheetView.findViewById(R.id.tv_option_2);
        TextView cancel = sheetView.findViewById(R.id.tv_cancel);

        optionOne.setVisibility(View.VISIBLE);
        optionTwo.setVisibility(View.VISIBLE);

        optionOne.setText(R.string.document);
        optionTwo.setText(R.string.image);

        optionOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_doc_gray, 0, 0, 0);
        optionTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image_gray, 0, 0, 0);

        optionOne.setOnClickListener(v -> onSendDocumentClicked(v));

        optionTwo.setOnClickListener(v -> onPickImageClicked(v));

        cancel.setOnClickListener(v -> onDismissAttachSheet(v));

        attachSheet.setContentView(sheetView);
    }

    /**
     * Both entries dismiss the sheet first, then start the permission check for their flow.
     */
    private void onSendDocumentClicked(View v) {
        attachSheet.dismiss();
        startStorageFlow();
    }

    private void onPickImageClicked(View v) {
        attachSheet.dismiss();
        startCameraFlow();
    }

    private void onDismissAttachSheet(View v) {
        attachSheet.dismiss();
    }

    /**
     * Recording is press-and-hold: onRecordTouch starts on ACTION_DOWN and stops on ACTION_UP.
     */
    public final void showRecordDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_dialog_audio_record);
        recordingAnimation = dialog.findViewById(R.id.lavVoice);
        Button actionBtn = dialog.findViewById(R.id.btnStartStopRecording);
        actionBtn.setOnTouchListener((v, event) -> onRecordTouch(dialog, v, event));
        dialog.show();
    }

    /**
     * Records mono AAC audio in an MPEG-4 file, capped at 300000 ms (five minutes), at 16000 bit/s
     * and 48000 Hz. If no file can be created nothing starts; if prepare or start throws,
     * recording stays false, so releasing the button does not stop anything.
     */
    public final void startRecording() {
        File audioFile = AttachmentDownloader.INSTANCE.createAudioFile(this);
        if (audioFile == null) {
            return;
        }
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(audioFile.getPath());
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setMaxDuration(300000); // max duration in milliseconds
        mediaRecorder.setAudioEncodingBitRate(16000); // set bit rate
        mediaRecorder.setAudioSamplingRate(48000); // set sample rate
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            recordStartTime = System.currentTimeMillis();
            recording = true;
            recordingAttachment = new Attachment();
            recordingAttachment.setLocalPath(audioFile.getPath());
            recordingAnimation.playAnimation();
            // Vibration uses VibrationEffect on API 26 and later, and the older duration call
            // below that.
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(100);
                }
            }
            showToast(getString(R.string.recording_started));
        } catch (Exception e) {
            showToast(getString(R.string.recording_failed));
            Log.e("AUDIO", "prepare() failed " + e.getMessage());
        }
    }

    /**
     * Stops the animation and the recorder, then uploads the clip when it is long enough and its
     * size passes FileUtils.isFileSizeValid.
     */
    public final void stopRecording() {
        recording = false;
        recordingAnimation.cancelAnimation();
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator != null) {
            vibrator.vibrate(100);
        }
        // If stop throws, the finally block still releases the recorder, so it is released and
        // nulled either way.
        try {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        long now = System.currentTimeMillis();
        long recordDuration = now - recordStartTime;
        // Clips of one second or less are dropped. Example: 800 ms shows the too-short toast; 1500
        // ms goes on to the size check and upload with request code 1221.
        if (recordDuration <= 1000) {
            showToast(getString(R.string.recording_too_short));
            recordingAttachment = null;
        }
        if (recordingAttachment != null) {
            File file = new File(recordingAttachment.getLocalPath());
            if (FileUtils.isFileSizeValid(file)) {
                try {
                    AnalyticsEvents.INSTANCE.trackChatEvent(this, AnalyticsEvents.INSTANCE.getVoiceNoteSentEvent(), conversationSource, conversationId);
                    Toast.makeText(this, getString(R.string.recording_completed), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                presenter.uploadAttachment(file, 1221, "");
            } else {
                showMessage(R.string.file_should_be_1kb_40mb);
            }
        }
    }

    /**
     * Needs both camera and storage permission; if either is missing the request is made with code
     * 1001, whose result openAppSettingsIfDenied routes back to the document picker.
     */
    public final void startStorageFlow() {
        if (!isPermissionGranted(Manifest.permission.CAMERA) || !isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissionsWithDialog(new PermissionResult.Request1001(1001, presenter.getPermissionList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)));
        } else {
            startDocumentPicker();
        }
    }

    /**
     * Logs the voice note event first, then needs microphone and storage permission; a missing one
     * goes through request 1003.
     */
    public final void startAudioFlow() {
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        analyticsManager.init(this);
        AppConstants.logEvent("Voice Note Announcement");
        if (!isPermissionGranted(Manifest.permission.RECORD_AUDIO)
                || !isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissionsWithDialog(new PermissionResult.Request1003(
                    1003, presenter.getPermissionList(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ));
        } else {
            showRecordDialog();
        }

    }

    /**
     * Same permissions as the storage flow, requested with code 1002, whose result opens the image
     * picker.
     */
    public final void startCameraFlow() {
        if (!isPermissionGranted(Manifest.permission.CAMERA) || !isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissionsWithDialog(new PermissionResult.Request1002(
                    1002, presenter.getPermissionList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA))
            );
        } else {
            openImagePicker();
        }
    }

    /**
     * Lets the user pick up to 20 documents, unsorted; onActivityResult reads them from
     * SELECTED_DOCS.
     */
    public final void startDocumentPicker() {
        FilePickerBuilder.Companion.getInstance()
                .setMaxCount(20)
                .setActivityTheme(R.style.FilePickerTheme)
                .enableCameraSupport(true)
                .sortDocumentsBy(SortingTypes.NONE)
                .pickFile(this);
    }

    /**
     * Lets the user pick up to 20 photos sorted by name; onActivityResult reads them from
     * SELECTED_PHOTOS and sends them to the doodle editor.
     */
    public final void openImagePicker() {
        FilePickerBuilder.Companion.getInstance()
                .setMaxCount(20)
                .setActivityTheme(R.style.FilePickerTheme)
                .enableCameraSupport(true)
                .sortDocumentsBy(SortingTypes.NAME)
                .pickPhoto(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Picked photos are turned into file paths and sent to the doodle editor instead of
            // being uploaded directly.
            case 233:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<Uri> photoPaths = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                    if (photoPaths.size() < 1) {
                        return;
                    }
                    ArrayList<SelectedFile> selectedFiles = new ArrayList<>();
                    for (Uri uri : photoPaths) {
                        File file = new File(FileUtils.getPath(this, uri.toString()));
                        selectedFiles.add(new SelectedFile(file.getAbsolutePath(), uri));
                    }
                    openDoodleEditor(selectedFiles);
                }
                break;
            case 12342:
                if (resultCode != RESULT_OK || data == null) {
                    break;
                }
                ArrayList<SelectedFile> editedImagePaths = data.getParcelableArrayListExtra("edited_image_paths");
                boolean isMoreImagesRequest = data.getBooleanExtra("IS_MORE_IMAGES_REQUEST", false);
                // A request for more images reopens the photo picker with the edited images
                // already selected, after checking camera and storage permission again.
                if (isMoreImagesRequest) {
                    if (!isPermissionGranted(Manifest.permission.CAMERA) || !isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestPermissionsForRequest(1,
                                presenter.buildPermissionList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA));
                        return;
                    }
                    ArrayList<Uri> selectedImages = new ArrayList<>();
                    for (SelectedFile selectedFile : editedImagePaths) {
                        selectedImages.add(selectedFile.getUri());
                    }
                    FilePickerBuilder.Companion.getInstance()
                            .setMaxCount(20)
                            .setActivityTheme(R.style.FilePickerTheme)
                            .enableCameraSupport(true)
                            .setSelectedFiles(selectedImages)
                            .sortDocumentsBy(SortingTypes.NONE)
                            .pickPhoto(this);
                } else {
                    // Each edited image whose size is valid is uploaded with code 1234 and the
                    // editor's trimmed text as caption; each file that fails the check gets its
                    // own toast.
                    ArrayList<File> imagePaths = new ArrayList<>();
                    for (SelectedFile selectedFile : editedImagePaths) {
                        imagePaths.add(new File(selectedFile.getPath()));
                    }
                    for (File file : imagePaths) {
                        if (FileUtils.isFileSizeValid(file)) {
                            presenter.uploadAttachment(file, 1234, String.valueOf(editTextChatWindow.getText()).trim());
                        } else {
                            showToast(getString(R.string.file_should_be_1kb_40mb));
                        }
                    }
                }
                break;
            case 234:
                if (resultCode == RESULT_OK && data != null) {
                    // Each picked document is checked and uploaded on its own with code 4321 and
                    // the editor text as caption; an empty pick shows a toast.
                    ArrayList<Uri> docPaths = new ArrayList<>(data.getParcelableArrayListExtra("SELECTED_DOCS"));
                    if (docPaths.size() < 1) {
                        showToast(getString(R.string.no_document_selected));
                        return;
                    }
                    for (Uri path : docPaths) {
                        File file = new File(FileUtils.getPath(this, path.toString()));
                        if (FileUtils.isFileSizeValid(file)) {
                            presenter.uploadAttachment(file, 4321, String.valueOf(editTextChatWindow.getText()).trim());
                        } else {
                            showToast(getString(R.string.file_should_be_1kb_40mb));
                        }
                    }
                }
                break;
            case 1234:
                // The group info screen asked for an update, so the chat is marked cleared and the
                // presenter refreshes the conversation.
                if (data != null && data.hasExtra("EXT_TO_UPDATE_CONVERSTAION")) {
                    conversationCleared = true;
                    presenter.refreshConversation(conversationId);
                }
                break;
            case 123:
                // Update profile picture
                if (resultCode == RESULT_OK && data != null && data.hasExtra("img_url")) {
                    presenter.getParticipant().setImageUrl(data.getStringExtra("img_url"));
                    showParticipantHeader();
                }
                break;
        }
    }

    /**
     * Groups always show the fixed group icon, while one-to-one chats load the participant image
     * with the name as fallback; nothing changes without a participant.
     */
    public final void showParticipantHeader() {
        DbParticipant chatParticipant = presenter.getParticipant();
        if (chatParticipant != null) {
            if (presenter.isGroupChat()) { // add group chat white icon
                Glide.with(this).load(R.drawable.shape_circle_group_chat_white_background).into(imageViewProfile);
            } else {
                ImageUtils.loadProfileImage(imageViewProfile, chatParticipant.getImageUrl(), chatParticipant.getName());
            }

            textViewChatsTitle.setText(chatParticipant.getName());
        }
    }

    /**
     * The banner view is shared with the network banners. Admins see a replies-off notice when
     * replies are off or not allowed; non-admins see the study-group or generic notice; otherwise
     * it hides. It then applies the default text once when sending is allowed and shows the send
     * bar only if allowed.
     */
    public final void updateReplyBanner() {
        textViewInternetBanner.setBackgroundColor(ContextCompat.getColor(ChatWindowActivity.this, R.color.orangeLight));
        if (presenter != null && presenter.getConversation() != null && presenter.getConversation().getPermissions() != null) {
            // Example: an admin of a one-to-one chat (uiType 4) with replies turned off sees the
            // notice with the conversation name; an admin of a group gets the general notice.
            if (presenter.getConversation().getPermissions().isAdmin() == AppConstants.YesNo.YES.getValue() && (presenter.getConversation().getTurnOffReplyStatus() == AppConstants.YesNo.YES.getValue() || (presenter.getConversation().getPermissions().getCanReply() == AppConstants.YesNo.NO.getValue()))) {
                String label = uiType == 4 ? getString(R.string.replies_are_turned_off_comma, presenter.getConversation().getConversationName()) : getString(R.string.replies_are_turned_off_no_one_will_send_you_msg);
                textViewInternetBanner.setText(label);
                textViewInternetBanner.setVisibility(View.VISIBLE);
            } else if (presenter != null && presenter.getConversation() != null && presenter.getConversation().getPermissions() != null && (presenter.getConversation().getPermissions().isAdmin() == AppConstants.YesNo.NO.getValue() && (presenter.getConversation().getTurnOffReplyStatus() == AppConstants.YesNo.YES.getValue() || presenter.getConversation().getPermissions().getCanReply() == AppConstants.YesNo.NO.getValue()))) {
                if (presenter.getConversation().getConversationType() == AppConstants.ConversationType.GROUP.getValue() && presenter.getConversation().getConversationSource() == 8) {
                    if (presenter.isTutor()) {
                        textViewInternetBanner.setText(R.string.you_wont_interact_with_students_in_gp);
                    } else {
                        textViewInternetBanner.setText(R.string.replies_are_turned_off_only_admin_will_send_msg);
                    }
                } else {
                    textViewInternetBanner.setText(R.string.your_replies_have_been_turned_off);
                }
                textViewInternetBanner.setVisibility(View.VISIBLE);
            } else {
                textViewInternetBanner.setVisibility(View.GONE);
            }
        } else {
            textViewInternetBanner.setVisibility(View.GONE);
        }
        if (canSendMessage && !TextUtils.isEmpty(defaultText) && !defaultTextApplied) {
            defaultTextApplied = true;
            editTextChatWindow.setText(defaultText);
        }
        int visibility = canSendMessage ? View.VISIBLE : View.GONE;
        llMessageSend.setVisibility(visibility);
    }

    /**
     * Applies the default text under the same one-time guard as updateReplyBanner, but without
     * checking canSendMessage.
     */
    @Override
    public void applyDefaultText() {
        if (!defaultTextApplied && !TextUtils.isEmpty(defaultText)) {
            defaultTextApplied = true;
            editTextChatWindow.setText(defaultText);
        }
    }

    /**
     * Enables swipe-to-refresh before showing the spinner; hideRefreshing disables it again.
     */
    @Override
    public void showRefreshing() {
        swipeRefreshLayoutChatWindow.setEnabled(true);
        swipeRefreshLayoutChatWindow.setRefreshing(true);
    }

    @Override
    public void showMessages(boolean initialLoad, ArrayList<MessageV2> messageV2ArrayList) {
        // Links the first message of the next non-empty page to the local path kept from
        // onPendingMessageRestored, then clears both so this happens once.
        if (hasPendingAttachment && messageV2ArrayList.size() > 0 && !TextUtils.isEmpty(pendingAttachmentPath)) {
            hasPendingAttachment = false;
            presenter.updateAttachmentPath(messageV2ArrayList.get(0).getMessageId(), pendingAttachmentPath);
            pendingAttachmentPath = null;
        }
        if (messageV2ArrayList.size() > 0) {
            // The last element of each page becomes the cursor for the next older page.
            lastMessageId = messageV2ArrayList.get(messageV2ArrayList.size() - 1).getMessageId();
        }

        // A first page replaces the list and, after 250 ms, scrolls to the unread count if
        // positive, e.g. 5 unread scrolls to position 5; later pages are added as older messages.
        if (initialLoad) {
            chatAdapter.setMessages(messageV2ArrayList, unreadCount);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerViewMessagesChat != null && recyclerViewMessagesChat.getLayoutManager() != null && unreadCount > 0) {
                        recyclerViewMessagesChat.getLayoutManager().scrollToPosition(unreadCount);
                    }
                }
            }, 250);
        } else {
            chatAdapter.addOlderMessages(messageV2ArrayList);
        }

        if (chatAdapter.getItemCount() == 0) {
            rlNoMessages.setVisibility(View.VISIBLE);
        } else {
            rlNoMessages.setVisibility(View.GONE);
        }
    }

    /**
     * The network receiver calls this with false, so the offline banner stays until another banner
     * replaces it.
     */
    @Override
    public void showOfflineBanner(boolean isConnected) {
        textViewInternetBanner.setText(R.string.no_internet1);
        textViewInternetBanner.setBackgroundColor(ContextCompat.getColor(ChatWindowActivity.this, R.color.orangeLight));
        textViewInternetBanner.setVisibility(View.VISIBLE);
        if (isConnected) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textViewInternetBanner.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * After 3000 ms the connected banner hides and updateReplyBanner restores any replies notice
     * it covered.
     */
    public void showConnectedBanner(boolean isConnected) {
        textViewInternetBanner.setText(R.string.connected);
        textViewInternetBanner.setBackgroundColor(ContextCompat.getColor(ChatWindowActivity.this, R.color.ForestGreen));
        textViewInternetBanner.setVisibility(View.VISIBLE);
        if (isConnected) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textViewInternetBanner.setVisibility(View.GONE);
                    updateReplyBanner();
                }
            }, 3000);
        }
    }

    /**
     * The presenter restored a message that was sent while no conversation existed; its
     * conversation id is adopted and its local attachment path kept for showMessages.
     */
    @Override
    public void onPendingMessageRestored(MessageV2 sentMessage) {
        conversationId = sentMessage.getConversationId();
        editTextChatWindow.setText("");
        pendingAttachmentPath = sentMessage.getMessageAttachmentLocalPath();
        hasPendingAttachment = true;
    }

    /**
     * Action codes: 1 group deleted and screen closes, 2 message deleted, 3 conversation cleared
     * locally, 4 mute changed, 5 reply setting changed; for 4 and 5 the value picks which toast
     * shows.
     */
    @Override
    public void onGroupAction(int action, int value) {
        switch (action) {
            case 1:
                showToast(getString(R.string.gp_deleted_successfully));
                finishWithResult();
                break;
            case 2:
                try {
                    if (presenter.getConversation().getConversationSource() == 8) {
                        AnalyticsEvents.INSTANCE.trackChatEvent(this, AnalyticsEvents.INSTANCE.getMessageDeletedEvent(), presenter.getConversation().getConversationSource(), presenter.getConversation().getConversationId());
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                // Marks the chat as changed so onBackPressed returns the update flag.
                conversationCleared = true;
                showToast(getString(R.string.msg_deleted));
                break;
            case 3:
                if (chatAdapter != null) {
                    chatAdapter.clearMessages();
                    rlNoMessages.setVisibility(View.VISIBLE);
                }
                conversationCleared = true;
                showToast(getString(R.string.conversation_cleared));
                break;
            case 4:
                if (value == AppConstants.YesNo.YES.getValue()) {
                    showToast(getString(R.string.conversation_moted));
                } else {
                    showToast(getString(R.string.conversation_unmuted));
                }
                break;
            case 5:
                if (value == AppConstants.YesNo.YES.getValue()) {
                    showToast(getString(R.string.replies_turned_off));
                } else {
                    showToast(getString(R.string.replies_turned_on));
                }
                break;
        }
    }

    /**
     * Source 8 groups are tracked, with failures logged and ignored, before the toast and the
     * RESULT_OK close.
     */
    @Override
    public void onGroupLeft() {
        try {
            if (presenter.getConversation().getConversationSource() == 8) {
                AnalyticsEvents.INSTANCE.trackChatEvent(this, AnalyticsEvents.INSTANCE.getGroupLeftEvent(), presenter.getConversation().getConversationSource(), presenter.getConversation().getConversationId());
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        showToast(getString(R.string.gp_left_successfully));
        finishWithResult();
    }

    /**
     * Builds "android:" followed by a random non-negative int and a trailing 1. Example: a random
     * value of 42 gives "android:421".
     */
    @Override
    public String generateMessageKey() {
        Random r = new Random();
        String random = String.valueOf(r.nextInt(Integer.MAX_VALUE));
        return "android".concat(":").concat(random).concat("1");
    }

    /**
     * Formats the current time with the pattern from the date format resource in GMT.
     */
    @Override
    public String currentUtcTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format_Z_gmt), Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * Returns RESULT_OK with an empty intent and closes the screen.
     */
    public void finishWithResult() {
        Intent intentResult = new Intent();
        setResult(RESULT_OK, intentResult);
        finish();
    }

    /**
     * Shows the attachment message in the list at once, then hands it to SendChatMessageService;
     * the receiver below sends or creates the conversation when the service reports back.
     */
    @Override
    public void sendAttachmentMessage(MessageV2 chatMessage) {
        if (presenter.getConversation() != null && presenter.getConversation().getConversationId() != null) {
            chatMessage.setConversationId(presenter.getConversation().getConversationId());
        }
        chatMessage.setMessageIdentifierKey(generateMessageKey());
        chatAdapter.addMessage(chatMessage, "SOURCE_ATTACHMENT");
        chatAdapter.setLatestFromSelf(true);
        if (chatAdapter.getItemCount() == 0) {
            rlNoMessages.setVisibility(View.VISIBLE);
        } else {
            rlNoMessages.setVisibility(View.GONE);
        }

        scrollToLatestMessage();
        // Created on the main thread, so its results arrive there too.
        ResultReceiver receiver = new ResultReceiver(new Handler()) {

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                try {
                    // Result 1 carries the uploaded message: it goes over the socket when a
                    // conversation exists, otherwise a new conversation is created with it. Result
                    // 2 reports a failed upload.
                    if (resultCode == 1) {
                        MessageV2 message = (MessageV2) resultData.get("message");
                        if (message != null) {
                            if (presenter.getConversation() != null && presenter.getConversation().getConversationId() != null) {
                                chatSocketHelper.sendMessage(message, new MessageSendCallback() {
                                    @Override
                                    public void onMessageEvent(MessageSocketEvent event) {
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                handleMessageSocket(event);
                                            }
                                        });
                                    }
                                });
                            } else {
                                presenter.createConversationWithMessage(message.getMessageText(), message.getMessageAttachmentUrl(), message, conversationSource, conversationSourceId);
                            }
                        }
                    } else if (resultCode == 2) {
                        showToast(getString(R.string.attachment_upload_failed));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        // The result receiver and the message travel to the service inside one bundle stored under
        // param_bundle.
        Intent sendMessageIntent = new Intent(this, SendChatMessageService.class);
        Bundle serviceParams = new Bundle();
        serviceParams.putParcelable("param_result_receiver", receiver);
        serviceParams.putParcelable("param_message", chatMessage);
        sendMessageIntent.putExtra("param_bundle", serviceParams);
        startService(sendMessageIntent);
    }

    @Override
    public void onReportSubmitted(ArrayList<Integer> selectedOptions, String otherValue) {
        presenter.reportChat(new ReportAbusiveChat(presenter.getConversation().getConversationId(), otherValue, selectedOptions));
    }

    @Override
    public void showReportDialog(ReportChatModel reportChatModel) {
        new ReportChatDialog(reportChatModel, this).show(getSupportFragmentManager(), "REPORT_CHAT");
    }

    @Override
    public void onChatStateChanged() {
    }

    /**
     * Leaves the chat the same way the back button does, through onBackPressed.
     */
    @Override
    public void exitChat() {
        onBackClicked();
    }

    /**
     * Posting the scroll to the list makes it run after the pending layout of a just-added item,
     * so position 0 is the new message.
     */
    public void scrollToLatestMessage() {
        if (recyclerViewMessagesChat == null) return;

        recyclerViewMessagesChat.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = recyclerViewMessagesChat.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(0);
                }

            }
        });
    }

    /**
     * Press starts recording; release dismisses the dialog and stops only if recording actually
     * started. Other touch actions are not consumed.
     */
    private boolean onRecordTouch(Dialog dialog, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                return true;
            case MotionEvent.ACTION_UP:
                if (recording) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    stopRecording();
                }
                return true;
        }
        return false;
    }

    /**
     * Reacts to connectivity changes while the screen exists; both banners appear after a 1000 ms
     * delay.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * The current connectivity state is delivered right after registration; this flag drops
         * that first delivery so only real changes show a banner.
         */
        public boolean isFirstEvent = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignore the first event received after registering
            if (isFirstEvent) {
                isFirstEvent = false;
                return;
            }

            if (isNetworkConnected()) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showConnectedBanner(true);
                    }
                }, 1000);
                // On reconnect, the newest page is loaded again, so messages missed while offline
                // show. The banner shows 1 s later and hides itself 3 s after that, then the reply
                // banner is restored.
                presenter.loadMessages(true, conversationId, null);
            } else {
                // Losing the network shows the offline banner, which stays up because it is called
                // with false.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showOfflineBanner(false);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Adds the message when its id is not selected and removes it when it is, ending selection
     * mode when the list becomes empty; the adapter always gets the updated id list to redraw.
     */
    public final void toggleSelection(int position) {
        MessageV2 message = chatAdapter.getMessage(position);
        Log.d(TAG, String.valueOf(message.getMessageId()));

        if (selectedMessageIds.contains(message.getMessageId())) {
            selectedMessageIds.remove(message.getMessageId());
            selectedMessages.remove(message);
            if (selectedMessageIds.isEmpty()) {
                selectionMode = false;
            }
        } else {
            selectedMessageIds.add(message.getMessageId());
            selectedMessages.add(message);
        }

        chatAdapter.setSelectedMessageIds(selectedMessageIds);
    }

    /**
     * Returns early without permissions. Copy is always offered, and delete only with the
     * delete-message permission.
     */
    public final void buildSelectionSheet() {
        if (presenter.getConversation().getPermissions() == null) return;
        this.selectionSheet = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_select_bottomsheet_chats_new, null);
        TextView deleteMessages = sheetView.findViewById(R.id.tv_option_1);
        TextView copyMessages = sheetView.findViewById(R.id.tv_option_2);
        ImageView cancel = sheetView.findViewById(R.id.iv_cancel);
        TextView vHeader = sheetView.findViewById(R.id.tv_header);
        vHeader.setText(R.string.selected);
        vHeader.setVisibility(View.VISIBLE);
        copyMessages.setText(getString(R.string.label_copy_message));
        copyMessages.setVisibility(View.VISIBLE);
        copyMessages.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_copy_new, 0, 0, 0);
        copyMessages.setOnClickListener(this::onCopyMessages);
        if (presenter.getConversation().getPermissions().getCanDeleteMessage() == AppConstants.YesNo.YES.getValue()) {
            deleteMessages.setVisibility(View.VISIBLE);
            deleteMessages.setText(getString(R.string.label_delete_message));
            deleteMessages.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0);
            deleteMessages.setOnClickListener(this::onDeleteMessages);
        }
        cancel.setOnClickListener(this::onCloseSelectionSheet);
        // The header view is passed as this listener's first argument and the copy option as its
        // second, matching the order the method receives them.
        selectionSheet.setOnShowListener(dialog -> updateSelectionHeader(vHeader, copyMessages, dialog));
        selectionSheet.setContentView(sheetView);
    }

    /**
     * Writes "Selected" plus the count into its first argument, e.g. "Selected (3)" for three ids,
     * and makes its second argument visible, hiding it again when any selected message has type 2.
     */
    private void updateSelectionHeader(TextView copyMessages, TextView deleteMessages, DialogInterface dialog) {
        copyMessages.setVisibility(View.VISIBLE);
        StringBuilder header = new StringBuilder();
        header.append(getString(R.string.selected));
        if (selectedMessageIds.size() > 0) {
            header.append(" ").append("(").append(selectedMessageIds.size()).append(")");
        }
        copyMessages.setText(header.toString());
        deleteMessages.setVisibility(View.VISIBLE);
        for (MessageV2 m : selectedMessages) {
            if (m.getMessageType() == 2) {
                deleteMessages.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * The presenter is asked to delete before the lists are cleared, since both calls read
     * selectedMessageIds; the adapter removes them at once. When there is no adapter, the lists
     * are kept.
     */
    private void onDeleteMessages(View v) {
        presenter.deleteMessages(conversationId, selectedMessageIds);
        selectionMode = false;
        if (chatAdapter != null) {
            chatAdapter.removeMessages(selectedMessageIds);
            selectedMessageIds.clear();
            selectedMessages.clear();
        }
        selectionSheet.dismiss();
    }

    /**
     * Joins the texts in selection order, each followed by a newline, e.g. "Hi" and "Ok" become
     * "Hi\nOk\n", copies that text, then clears the selection everywhere.
     */
    private void onCopyMessages(View v) {
        StringBuilder msgs = new StringBuilder();
        for (MessageV2 m : selectedMessages) {
            msgs.append(m.getMessageText());
            msgs.append("\n");
        }
        CrashLogger.copyToClipboard(this, String.valueOf(msgs));

        selectionMode = false;
        chatAdapter.clearSelection();
        selectedMessageIds.clear();
        selectedMessages.clear();
        selectionSheet.dismiss();
    }

    /**
     * Ends selection mode but keeps the lists; the next long press replaces them with new empty
     * lists.
     */
    private void onCloseSelectionSheet(View v) {
        selectionSheet.dismiss();
        selectionMode = false;
    }
}
