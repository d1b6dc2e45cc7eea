package co.valmera.app.data.model.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One student's row on the class attendance screen: who, whether present (AppConstants.YesNo) and
 * whether attendance was already marked for them.
 */
public class AttendanceItem {
    @Expose
    @SerializedName("studentId")
    private int studentId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("isPresent")
    private int isPresent;
    @Expose
    @SerializedName("isMarked")
    private int isMarked;

    public int getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    public int getIsPresent() {
        return isPresent;
    }

    public void setIsPresent(int isPresent) {
        this.isPresent = isPresent;
    }

    public int getIsMarked() {
        return isMarked;
    }
}
