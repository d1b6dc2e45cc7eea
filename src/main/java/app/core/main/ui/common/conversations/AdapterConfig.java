/*
 * Fixes, once at construction, which row layout a ConversationAdapter inflates; the two subclasses
 * differ only in the flag they pass.
 */
package app.core.main.ui.common.conversations;

/**
 * How a ConversationAdapter shows its rows: Builder gives the compact cards of the horizontal
 * strips (unreplied chats, disappearing groups), ListBuilder the full rows of the chats list.
 */
public class AdapterConfig {

    /**
     * True picks the full list row layout, false the compact card; the adapter also uses the card
     * when no config is given.
     */
    private final boolean listStyle;

    protected AdapterConfig(boolean listStyle) {
        this.listStyle = listStyle;
    }

    public boolean isListStyle() {
        return listStyle;
    }

    /** Compact cards for the horizontal strips. */
    public static class Builder extends AdapterConfig {
        public Builder() {
            super(false);
        }
    }

    /** Full rows for the vertical chats list. */
    public static class ListBuilder extends AdapterConfig {
        public ListBuilder() {
            super(true);
        }
    }
}
