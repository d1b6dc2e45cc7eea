/*
 * Gson fills the four fields, and the getters only read them; nothing in code can set them.
 */
package co.valmera.app.data.model.homework;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A homework of a batch as its list shows it: id, title, due date and when it was given
 * (the list groups homeworks by that date).
 */
public class HomeworkDateItem {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Both dates stay the strings the server sends, with no parsing or time-zone handling here.
     * Each is null when its key is absent.
     */
    @Expose
    @SerializedName("dueDate")
    private String dueDate;

    @Expose
    @SerializedName("createdAt")
    private String createdAt;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
