/*
 * Wraps one page of users and the total match count in the server's envelope. DeleteUsersData
 * starts users as an empty list, and its getter also swaps a null for a new empty list, so callers
 * can iterate without a null check.
 */
package co.valmera.app.data.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * One page of the org's registered users (for the delete-users screen) as the server sends it,
 * with the total count of users matching the filter and search.
 */
public class DeleteUserApiModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    private DeleteUsersData data;

    public DeleteUsersData getData() {
        return data;
    }

    /**
     * The page of users and the total count.
     */
    public static class DeleteUsersData {
        @Expose
        @SerializedName("count")
        private int count;

        /**
         * Gson keeps this initial empty list when the key is absent, since it uses the no-argument
         * constructor; an explicit JSON null replaces it with null.
         */
        @Expose
        @SerializedName("users")
        private ArrayList<DeleteUserModel> users = new ArrayList<>();

        public int getCount() {
            return count;
        }

        public ArrayList<DeleteUserModel> getUsers() {
            // The fallback list is not stored, so adding to it changes nothing held here.
            return users != null ? users : new ArrayList<>();
        }
    }
}
