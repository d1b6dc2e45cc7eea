/*
 * Binding for a chat conversation row holder: the constructor looks up the row's user-name view in
 * source, and unbind first requires target to be non-null, throwing IllegalStateException
 * otherwise.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class ChatConversationListAdapter$ChatConversationViewHolder_ViewBinding implements Unbinder {
    public ChatConversationListAdapter.ChatConversationViewHolder target;

    public ChatConversationListAdapter$ChatConversationViewHolder_ViewBinding(final ChatConversationListAdapter.ChatConversationViewHolder target,
            View source) {
        // Fails with an exception if the row has no textViewUserName view or that view is not a
        // TextView.
        TextView textViewUserName = Utils.findRequiredViewAsType(source, R.id.textViewUserName, "field 'textViewUserName'", TextView.class);
        // Binding this holder always ends in a NullPointerException after the first lookup.
        throw null;
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        throw null;
    }
}
