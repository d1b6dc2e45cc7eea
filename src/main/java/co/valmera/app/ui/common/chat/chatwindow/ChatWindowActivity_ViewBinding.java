package co.valmera.app.ui.common.chat.chatwindow;

import android.view.View;
import com.github.siyamed.shapeimageview.CircularImageView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.RelativeLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

/**
 * Binds the views and click handlers of a ChatWindowActivity (its @BindView and @OnClick members).
 */
public class ChatWindowActivity_ViewBinding implements Unbinder {
    public ChatWindowActivity target;

    public View view_info_img;
    public View view_img_back;
    public View view_iv_send_message;
    public View view_layout_attach;
    public View view_layout_audio;

    public ChatWindowActivity_ViewBinding(final ChatWindowActivity target, View source) {
        this.target = target;

        target.ivOnlineStatus = Utils.findRequiredViewAsType(source, R.id.iv_online_status, "field 'ivOnlineStatus'", ImageView.class);
        target.textViewInternetBanner = Utils.findRequiredViewAsType(source, R.id.tv_offline_banner, "field 'textViewInternetBanner'", TextView.class);
        target.textViewChatsTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'textViewChatsTitle'", TextView.class);
        target.textViewChatsSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'textViewChatsSubTitle'", TextView.class);
        target.imageViewProfile = Utils.findRequiredViewAsType(source, R.id.iv_user_image, "field 'imageViewProfile'", CircularImageView.class);
        target.swipeRefreshLayoutChatWindow = Utils.findRequiredViewAsType(source, R.id.srl_chatsWindow, "field 'swipeRefreshLayoutChatWindow'", SwipeRefreshLayout.class);
        target.recyclerViewMessagesChat = Utils.findRequiredViewAsType(source, R.id.rv_messages_chat, "field 'recyclerViewMessagesChat'", RecyclerView.class);
        target.editTextChatWindow = Utils.findRequiredViewAsType(source, R.id.et_value_message_chat, "field 'editTextChatWindow'", EditText.class);
        target.rlNoMessages = Utils.findRequiredViewAsType(source, R.id.lay_no_messages, "field 'rlNoMessages'", RelativeLayout.class);
        target.imageViewInfo = Utils.findRequiredViewAsType(source, R.id.info_img, "field 'imageViewInfo'", ImageView.class);
        target.layoutBackImage = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'layoutBackImage'", LinearLayout.class);
        target.layoutSendChatMessage = Utils.findRequiredViewAsType(source, R.id.layout_send_chat_message, "field 'layoutSendChatMessage'", LinearLayout.class);
        target.layoutRepliesToggler = Utils.findRequiredViewAsType(source, R.id.layout_repliesToggler, "field 'layoutRepliesToggler'", LinearLayout.class);
        target.ll_message_editor = Utils.findRequiredViewAsType(source, R.id.ll_lock_text, "field 'll_message_editor'", LinearLayout.class);
        target.llMessageSend = Utils.findRequiredViewAsType(source, R.id.layout_message_send, "field 'llMessageSend'", LinearLayout.class);
        target.ivSendMessage = Utils.findRequiredViewAsType(source, R.id.iv_send_message, "field 'ivSendMessage'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.tvDisappearingGroupExpiresAtText = Utils.findRequiredViewAsType(source, R.id.tvDisappearingGroupExpiresAtText, "field 'tvDisappearingGroupExpiresAtText'", TextView.class);
        target.llHeaderContainer = Utils.findRequiredViewAsType(source, R.id.llHeaderContainer, "field 'llHeaderContainer'", LinearLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.llContentContainer, "field 'llContent'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.info_img, "method 'onChatInfoClicked'");
        view_info_img = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChatInfoClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackClicked'");
        view_img_back = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_send_message, "method 'onSendMessageClicked'");
        view_iv_send_message = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSendMessageClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_attach, "method 'onAttachClicked'");
        view_layout_attach = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAttachClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_audio, "method 'recordAndSendAudio'");
        view_layout_audio = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.recordAndSendAudio();
            }
        });
    }

    @Override
    public void unbind() {
        ChatWindowActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivOnlineStatus = null;
        target.textViewInternetBanner = null;
        target.textViewChatsTitle = null;
        target.textViewChatsSubTitle = null;
        target.imageViewProfile = null;
        target.swipeRefreshLayoutChatWindow = null;
        target.recyclerViewMessagesChat = null;
        target.editTextChatWindow = null;
        target.rlNoMessages = null;
        target.imageViewInfo = null;
        target.layoutBackImage = null;
        target.layoutSendChatMessage = null;
        target.layoutRepliesToggler = null;
        target.ll_message_editor = null;
        target.llMessageSend = null;
        target.ivSendMessage = null;
        target.progressBar = null;
        target.tvDisappearingGroupExpiresAtText = null;
        target.llHeaderContainer = null;
        target.llContent = null;

        view_info_img.setOnClickListener(null);
        view_info_img = null;
        view_img_back.setOnClickListener(null);
        view_img_back = null;
        view_iv_send_message.setOnClickListener(null);
        view_iv_send_message = null;
        view_layout_attach.setOnClickListener(null);
        view_layout_attach = null;
        view_layout_audio.setOnClickListener(null);
        view_layout_audio = null;
    }
}
