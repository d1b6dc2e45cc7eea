/*
 * Gson reply for the chats list. The base response wraps a ConversationResponse, which holds the
 * Conversation page, the optional student-groups link and the add button's options. All the nested
 * classes have only getters, so the JSON alone sets their values.
 */
package co.valmera.app.data.model.chatV2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/**
 * The chats list response: one page of conversations and the optional "student groups" link.
 */
public class ConversationModelV2 extends BaseResponseModel {

    /**
     * Null when the reply has no "data" key.
     */
    @Expose
    @SerializedName("data")
    private ConversationResponse data;

    public ConversationResponse getData() {
        return data;
    }

    /** A page of conversations with the student-groups entry shown above them and the add button's options. */
    public static class ConversationResponse {
        /**
         * The JSON key is "conversations", not the field's name; renaming the field is safe, but
         * changing the annotation is not.
         */
        @Expose
        @SerializedName("conversations")
        private ArrayList<Conversation> conversationList;

        /**
         * Null when the server does not offer student groups, so nothing is shown above the list.
         */
        @Expose
        @SerializedName("studentGroups")
        private StudentGroups studentGroups;

        @Expose
        @SerializedName("bottomSheetOptions")
        private ArrayList<BottomSheetOption> bottomSheetOptions;

        /**
         * Returns the held list or null; no empty list stands in for a missing key.
         */
        public ArrayList<Conversation> getConversationList() {
            return conversationList;
        }

        public StudentGroups getStudentGroups() {
            return studentGroups;
        }

        /** The options of the chats' add button (a screen each, such as a new group). */
        public ArrayList<BottomSheetOption> getBottomSheetOptions() {
            return bottomSheetOptions;
        }
    }

    /** The link to the student groups: its title and the screen it opens. */
    public static class StudentGroups {
        /**
         * Both fields may be null independently.
         */
        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("deeplink")
        private DeeplinkModel deeplink;

        public String getTitle() {
            return title;
        }

        public DeeplinkModel getDeeplink() {
            return deeplink;
        }
    }
}
