/*
 * Callbacks through which MvpPresenter hands chats-list results to the screen, always from the UI
 * scheduler. Each list callback receives clearList to choose between replacing the list and
 * appending a page.
 */
package app.core.main.ui.tutor.home.chatslist;

import java.util.ArrayList;

import co.valmera.app.data.model.chatV2.BottomSheetOption;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.ConversationModelV2;
import core.app.main.ui.base.CouponHelpView;

/**
 * View of the chats list (ChatsListFragment): conversation pages, the unreplied and disappearing-group strips,
 * the header and the bottom-sheet options its presenter loads.
 */
public interface ChatsListView extends CouponHelpView {

    void showRefreshing();

    void hideRefreshing();

    /**
     * clearList true means the list should be replaced and false means a page should be appended;
     * responseData may be null, and MvpPresenter always passes null as title.
     */
    void onConversationsLoaded(boolean clearList, ConversationModelV2.ConversationResponse responseData, String title);

    void onDisappearingGroupsLoaded(boolean clearList, ArrayList<Conversation> conversationList, String title);

    void onUnrepliedConversationsLoaded(boolean clearList, ArrayList<Conversation> conversationList, String title);

    /**
     * MvpPresenter calls this only on a first-page load whose response data is not null.
     */
    void onBottomSheetOptions(ArrayList<BottomSheetOption> bottomSheetOptions);

    /**
     * Receives a single conversation that refreshConversation reloaded, for the screen to update
     * in place.
     */
    void onConversationItemUpdated(Conversation conversation);

    void setHeaderTitle(String headerTitle);
}
