/*
 * Holds only a row ViewHolder. Because it is a non-static inner class, creating one needs an
 * enclosing ChatConversationListAdapter instance.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The conversation list's old adapter: nothing in the app uses it any more (the chats list shows
 * ConversationAdapter), and all that is left of it is the row holder that its ButterKnife
 * binding names.
 */
public class ChatConversationListAdapter {

    public class ChatConversationViewHolder extends RecyclerView.ViewHolder {

        public ChatConversationViewHolder(View itemView) {
            super(itemView);
        }
    }
}
