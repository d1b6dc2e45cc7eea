package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A student as a parent's child list names it.
 */
public class StudentBaseModel {
    @Expose
    @SerializedName("studentId")
    private int studentId;

    @Expose
    @SerializedName("name")
    private String name;

    public int getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }
}
