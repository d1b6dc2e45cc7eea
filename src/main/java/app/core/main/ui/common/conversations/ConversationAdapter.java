/*
 * Binds a caller-supplied list of conversations to RecyclerView rows and keeps it in step with
 * socket events. The list is shared with the caller and changed in place, so every mutation here
 * is followed by the matching notify call to keep positions consistent. Typing and online state
 * live in two id sets rather than in the conversations, so they survive row replacement and are
 * read back in onBindViewHolder. All lookups go through indexOf, which scans by conversation id
 * and finds only the first match.
 */
package app.core.main.ui.common.conversations;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.common.AppConstants;
import app.main.core.ui.base.BaseViewHolder;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.events.MessageSocketEvent;
import co.valmera.app.data.model.chatV2.events.OnlineOfflineSocketEvent;
import co.valmera.app.data.model.chatV2.events.TypingSocketEvent;
import co.valmera.stdy.R;

/**
 * The rows of a chats list: one conversation each, with its name, a "typing" line while a socket
 * typing event is live for it, and an online dot for one-to-one chats. Socket events update
 * rows in place; a new message moves its conversation to the top.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder> {

    /** Told when a conversation row is tapped. */
    public interface ConversationListener {
        void onConversationClicked(Conversation conversation);
    }

    private final Context context;
    private final List<Conversation> conversations;
    private final ConversationListener listener;
    private final AdapterConfig config;
    /**
     * Ids with a live typing event; an id stays here until a stop event or a new message for that
     * conversation removes it, even while its row is not shown.
     */
    private final Set<String> typingConversationIds = new HashSet<>();
    /**
     * Ids reported online; only one-to-one rows ever read this set.
     */
    private final Set<String> onlineConversationIds = new HashSet<>();

    public ConversationAdapter(Context context, List<Conversation> conversations, ConversationListener listener, AdapterConfig config) {
        this.context = context;
        this.conversations = conversations;
        this.listener = listener;
        this.config = config;
    }

    @NonNull
    @Override
    public ConversationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null config falls back to the compact card layout.
        int layout = config != null && config.isListStyle() ? R.layout.item_conversation_chathome : R.layout.item_conversation_card_chathome;
        return new ConversationViewHolder(context, LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ConversationViewHolder holder, int position) {
        Conversation conversation = conversations.get(position);
        holder.tvName.setText(conversation.getConversationName());
        // A conversation with a null id never shows the typing line or the online dot, since
        // neither set is consulted for it.
        boolean typing = conversation.getConversationId() != null && typingConversationIds.contains(conversation.getConversationId());
        holder.tvSubtitle.setText(typing ? context.getString(R.string.is_typing) : "");
        holder.tvSubtitle.setVisibility(typing ? View.VISIBLE : View.GONE);
        boolean online = conversation.getConversationType() == AppConstants.ConversationType.ONE_2_ONE.getValue()
                && conversation.getConversationId() != null && onlineConversationIds.contains(conversation.getConversationId());
        holder.ivOnline.setVisibility(online ? View.VISIBLE : View.GONE);
        // The listener captures the conversation bound here, so a tap reports the data of the last
        // bind, which updateConversation refreshes through notifyItemChanged.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onConversationClicked(conversation);
        });
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    public void clear() {
        conversations.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without checking ids, so a conversation already shown can appear twice; later
     * updates then reach only its first row.
     */
    public void addConversations(List<Conversation> newConversations) {
        if (newConversations == null || newConversations.isEmpty()) return;
        int start = conversations.size();
        conversations.addAll(newConversations);
        notifyItemRangeInserted(start, newConversations.size());
    }

    /** Replaces the row of the same conversation id, if it is shown. */
    public void updateConversation(Conversation conversation) {
        int index = indexOf(conversation.getConversationId());
        if (index < 0) return;
        conversations.set(index, conversation);
        notifyItemChanged(index);
    }

    /**
     * Puts the conversation at the top: an existing row moves up with the new data, a new one is
     * inserted. selectedConversationId is the one open on screen (kept for callers; rows show no
     * selection here).
     */
    public void addOrUpdateConversation(Conversation conversation, String selectedConversationId) {
        // Removal and insertion are notified separately, e.g. rows A,B,C and new data for B: B is
        // removed at 1 giving A,C, then inserted at 0 giving B,A,C. A conversation not shown is
        // simply inserted at 0.
        int index = indexOf(conversation.getConversationId());
        if (index >= 0) {
            conversations.remove(index);
            notifyItemRemoved(index);
        }
        conversations.add(0, conversation);
        notifyItemInserted(0);
    }

    public void removeConversation(String conversationId) {
        int index = indexOf(conversationId);
        if (index < 0) return;
        conversations.remove(index);
        notifyItemRemoved(index);
    }

    /** Shows (typing = true) or clears (false) the typing line of the event's conversation. */
    public void updateTyping(TypingSocketEvent event, boolean typing) {
        if (event == null || event.getConversationId() == null) return;
        // Set.add and Set.remove return whether the set changed, so a repeated start or stop event
        // causes no rebind.
        boolean changed = typing ? typingConversationIds.add(event.getConversationId()) : typingConversationIds.remove(event.getConversationId());
        int index = indexOf(event.getConversationId());
        if (changed && index >= 0) notifyItemChanged(index);
    }

    /** A new message ends its sender's typing and moves the conversation to the top. */
    public void updateLastMessage(MessageSocketEvent event) {
        if (event == null || event.getMessage() == null) return;
        String conversationId = event.getMessage().getConversationId();
        // Typing is cleared before the lookup so it ends even when the conversation has no row.
        typingConversationIds.remove(conversationId);
        int index = indexOf(conversationId);
        if (index < 0) return;
        // The existing object is moved, not replaced: rows A,B,C with a message for C become C,A,B
        // with notifyItemMoved(2, 0), and the change at 0 rebinds it so the typing line
        // disappears.
        Conversation conversation = conversations.remove(index);
        conversations.add(0, conversation);
        notifyItemMoved(index, 0);
        notifyItemChanged(0);
    }

    public void updateOnlineStatus(OnlineOfflineSocketEvent event) {
        if (event == null || event.getConversationId() == null) return;
        // isOnline is compared with the YES constant's value; any other value counts as offline.
        if (event.isOnline() == AppConstants.YesNo.YES.getValue()) {
            onlineConversationIds.add(event.getConversationId());
        } else {
            onlineConversationIds.remove(event.getConversationId());
        }
        int index = indexOf(event.getConversationId());
        if (index >= 0) notifyItemChanged(index);
    }

    private int indexOf(String conversationId) {
        // Null or empty ids return -1, so callers treat them as not shown; the scan is linear in
        // the list size.
        if (TextUtils.isEmpty(conversationId)) return -1;
        for (int i = 0; i < conversations.size(); i++) {
            if (conversationId.equals(conversations.get(i).getConversationId())) return i;
        }
        return -1;
    }

    static class ConversationViewHolder extends BaseViewHolder {
        final TextView tvName;
        final TextView tvSubtitle;
        final ImageView ivOnline;

        ConversationViewHolder(Context context, View itemView) {
            super(context, itemView);
            tvName = itemView.findViewById(R.id.tv_conversation_name);
            tvSubtitle = itemView.findViewById(R.id.tv_conversation_subtitle);
            ivOnline = itemView.findViewById(R.id.iv_conversation_online);
        }
    }
}
