/*
 * Holds one store course as Gson reads it, with setters on the four listed fields so a holder can
 * fill or change them by hand. The ownership flags are boxed Integers, so each is null when the
 * JSON lacks it and must be null-checked before unboxing.
 */
package co.valmera.app.data.model.videostore.course;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One course of the course store as lists show it: id, name, image and price.
 */
public class CourseBaseModel {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;

    /**
     * Boxed, so null means no price came, which is distinct from 0.
     */
    @SerializedName("price")
    @Expose
    private Float price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    /** 1 when the current user has bought the course. */
    @SerializedName("isPurchased")
    @Expose
    private Integer isPurchased;

    /** 1 when the course belongs to the current tutor. */
    @SerializedName("isOwn")
    @Expose
    private Integer isOwn;

    /** 1 when the course is resold from another tutor's store. */
    @SerializedName("isReselling")
    @Expose
    private Integer isReselling;

    /**
     * May be null: a check such as getIsPurchased() == 1 unboxes the value and throws on null, and
     * the same goes for the other two flags.
     */
    public Integer getIsPurchased() {
        return isPurchased;
    }

    public Integer getIsOwn() {
        return isOwn;
    }

    public Integer getIsReselling() {
        return isReselling;
    }
}
