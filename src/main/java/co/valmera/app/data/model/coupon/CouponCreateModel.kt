/*
 * Mutable coupon draft that Gson turns into JSON and back between steps, with every field nullable
 * except the minimum cart value. Each screen sets its own fields and keeps the rest, and the two
 * filter logs are raw JsonArray values that this class stores without reading them.
 */
package co.valmera.app.data.model.coupon

import com.google.gson.JsonArray
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The coupon being created or edited, filled in step by step (discount, code and limits, courses,
 * students) and handed from screen to screen as JSON; the last screen sends it to the server.
 * -1 in a limit or the end time means unlimited.
 */
class CouponCreateModel {

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("code")
    @Expose
    var code: String? = null

    /** PUBLIC or PRIVATE. */
    @SerializedName("couponType")
    @Expose
    var couponType: String? = null

    @SerializedName("isApplicableToAllStudents")
    @Expose
    var isApplicableToAllStudents: Boolean? = null

    @SerializedName("isApplicableToAllCourses")
    @Expose
    var isApplicableToAllCourses: Boolean? = null

    /**
     * -1 means no total cap; null means the step that sets it has not run yet.
     */
    @SerializedName("totalLimit")
    @Expose
    var totalLimit: Int? = null

    @SerializedName("userLimit")
    @Expose
    var userLimit: Int? = null

    @SerializedName("isVisible")
    @Expose
    var isVisible: Boolean? = null

    /** FLAT or PERCENTAGE. */
    @SerializedName("discountType")
    @Expose
    var discountType: String? = null

    @SerializedName("creditMode")
    @Expose
    var creditMode: String? = null

    /**
     * Read against discountType: a flat amount, or a percentage when the type is PERCENTAGE.
     */
    @SerializedName("amount")
    @Expose
    var amount: Float? = null

    /**
     * Null when no cap is given.
     */
    @SerializedName("maxAmount")
    @Expose
    var maxAmount: Float? = null

    /** Epoch milliseconds as text. */
    @SerializedName("startDateTime")
    @Expose
    var startDateTime: String? = null

    /** Epoch milliseconds as text, or "-1" for no end. */
    @SerializedName("endDateTime")
    @Expose
    var endDateTime: String? = null

    /**
     * Not nullable, so it defaults to 0 and is written to the JSON even before any step sets it.
     */
    @SerializedName("minimumCartValueAllowed")
    @Expose
    var minimumCartValueAllowed: Float = 0f

    @SerializedName("isActive")
    @Expose
    var isActive: Boolean? = null

    /** The course screen's log of searches, filters and checks that picks the coupon's courses. */
    @SerializedName("appliedFiltersCourses")
    @Expose
    private var appliedFiltersCourses: JsonArray? = null

    /** The student screen's log of searches, filters and checks that picks the coupon's students. */
    @SerializedName("appliedFiltersUsers")
    @Expose
    private var appliedFiltersUsers: JsonArray? = null

    /**
     * Returns the stored array itself, so changes made through it also change the draft.
     */
    fun getAppliedFiltersCourses(): JsonArray? = appliedFiltersCourses

    fun setAppliedFiltersCourses(events: JsonArray?) {
        appliedFiltersCourses = events
    }

    fun getAppliedFiltersUsers(): JsonArray? = appliedFiltersUsers

    fun setAppliedFiltersUsers(events: JsonArray?) {
        appliedFiltersUsers = events
    }
}
