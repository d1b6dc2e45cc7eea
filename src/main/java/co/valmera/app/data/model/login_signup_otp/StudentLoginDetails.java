/*
 * Maps a student's role object from a login reply: the student id, the linked parents as
 * UserBaseModel records and the student's own user record from the "user" key.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.UserBaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A student's part of the login: their id and parents.
 */
public class StudentLoginDetails {
    @Expose
    @SerializedName("studentId")
    private int studentId;

    /**
     * Null when the key is absent; an empty JSON array gives an empty list.
     */
    @Expose
    @SerializedName("parents")
    private ArrayList<UserBaseModel> parents;

    public int getStudentId() {
        return studentId;
    }

    public ArrayList<UserBaseModel> getParents() {
        return parents;
    }

    @Expose
    @SerializedName("user")
    private co.valmera.app.data.model.base.UserBaseModel user;

    public co.valmera.app.data.model.base.UserBaseModel getUser() {
        return user;
    }
}
