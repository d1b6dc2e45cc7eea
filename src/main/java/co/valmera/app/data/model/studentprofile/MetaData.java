/*
 * Describes the user a profile screen is about, with settable ids, name, picture and active state.
 * It implements Serializable, so Java serialization writes all of its fields, the boxed ones
 * included.
 */
package co.valmera.app.data.model.studentprofile;

import java.io.Serializable;

/**
 * Who a profile screen shows: the user's ids, name, contacts, picture, type (AppConstants.UserRole
 * value) and, for a student, whether the student is active (1) or not (0).
 */
public class MetaData implements Serializable {
    private int userId;
    /**
     * This is a boxed Integer, so null can mean no student id, unlike userId, which defaults to 0.
     */
    private Integer studentId;
    private String name;
    private String mobile;
    private String email;
    private String imageUrl;
    private int type;
    /**
     * Null when unset, so callers must check for null before unboxing, or the unboxing throws.
     */
    private Integer isActive;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Mobile, email and type have no setters in this class, so code holding an instance can read
     * them but cannot change them.
     */
    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }
}
