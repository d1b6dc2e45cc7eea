/*
 * Maps a parent's role object from a login reply: the parent id, the linked children as
 * StudentBaseModel records and the parent's own user record, each filled by Gson from the matching
 * key.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.StudentBaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A parent's part of the login: their id and linked children.
 */
public class ParentLoginDetails {
    @Expose
    @SerializedName("parentId")
    private int parentId;

    /**
     * Null, not empty, when the reply has no children key.
     */
    @Expose
    @SerializedName("children")
    private ArrayList<StudentBaseModel> children;

    public int getParentId() {
        return parentId;
    }

    public ArrayList<StudentBaseModel> getChildren() {
        return children;
    }

    @Expose
    @SerializedName("user")
    private co.valmera.app.data.model.base.UserBaseModel user;

    public co.valmera.app.data.model.base.UserBaseModel getUser() {
        return user;
    }
}
