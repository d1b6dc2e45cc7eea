/*
 * Holds the reply of getStoreCourseOverview. Gson fills it along the chain data, then course, then
 * one object per section. Every section is nullable, so a missing key leaves null instead of
 * failing the parse. Flags are boxed Int? rather than Boolean, so a check must tell null (key
 * absent) apart from 0. The few primitive fields with defaults (totalPayableAmount, videoMaxCount,
 * videoMaxDuration) keep those defaults when their key is absent or null.
 */
package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A store course's overview as the server sends it: details, flags (metadata), pricing, validity,
 * tax, video restriction, sampling, categories and the creator's reseller permissions. Integer
 * flags are 1 for yes and 0 for no.
 */
class GetOverviewModel : BaseResponseModel() {
    /**
     * Null when the reply has no data key, and then no section below can be reached.
     */
    @Expose
    @SerializedName("data")
    var data: OverViewModel? = null

    /**
     * Only a wrapper: the course sits one level down under course, which gives the path
     * data.course.details.name for the course name.
     */
    class OverViewModel {
        @Expose
        @SerializedName("course")
        var overViewCourseModel: OverViewCourseModel? = null
    }

    class OverViewCourseModel {
        @Expose
        @SerializedName("details")
        var details: OverviewCourseDetailModel? = null

        @Expose
        @SerializedName("metadata")
        var metadata: MetaData? = null

        @Expose
        @SerializedName("priceDetails")
        var priceDetails: PriceDetails? = null

        @Expose
        @SerializedName("duration")
        var duration: Duration? = null

        @Expose
        @SerializedName("taxDetails")
        var taxDetails: TaxDetails? = null

        @Expose
        @SerializedName("videoRestrictions")
        var videoRestrictionModel: VideoRestrictionModel? = null

        @Expose
        @SerializedName("samplingData")
        var samplingData: SamplingData? = null

        /**
         * Reuses the store's CategoryResponse type, so each element is mapped the same way as in
         * the category endpoints.
         */
        @Expose
        @SerializedName("categories")
        var categories: ArrayList<CategoryResponseModel.CategoryResponse>? = null

        /**
         * Holds only the creator's sharedPermissions. Each element is a ResellPermissionModel,
         * whose isSelected is 1 when that permission is given.
         */
        @Expose
        @SerializedName("createdBy")
        var createdBy: CreatedBy? = null

        /** The states a buyer can pick for the invoice; null when the course asks for none. */
        @Expose
        @SerializedName("states")
        var states: ArrayList<States>? = null
    }

    class OverviewCourseDetailModel {
        @Expose
        @SerializedName("name")
        var name: String? = null

        @Expose
        @SerializedName("description")
        var description: String? = null

        @Expose
        @SerializedName("thumbnail")
        var thumbnail: String? = null

        /** The course's badge (text and icon), its discount in percent and its corner tag. */
        @Expose
        @SerializedName("label")
        var label: CourseLabel? = null

        /**
         * Read from its own key. It is not tied to MetaData.discount or PriceDetails.discount, so
         * the three can differ.
         */
        @Expose
        @SerializedName("discount")
        var discount: Float? = null

        /**
         * Has the same text-and-icon shape as label but is filled from the tag key.
         */
        @Expose
        @SerializedName("tag")
        var tag: CourseLabel? = null
    }

    class CourseLabel {
        @Expose
        @SerializedName("text")
        var text: String? = null

        @Expose
        @SerializedName("iconUrl")
        var iconUrl: String? = null
    }

    /**
     * The course's flags: whether it is the tutor's own or resold, what a reseller may edit, and
     * its price and discount.
     */
    class MetaData {
        /**
         * Boxed, so a missing key gives null. In Kotlin, isOwn == 1 is then false, so null behaves
         * like 0 in such a check.
         */
        @Expose
        @SerializedName("isOwn")
        var isOwn: Int? = null

        @Expose
        @SerializedName("isReselling")
        var isReselling: Int? = null

        @Expose
        @SerializedName("isShareable")
        var isShareable: Int? = null

        /**
         * A Float keeps whole numbers exactly only up to 16,777,216, so larger prices lose units.
         * The buyer's total in PriceDetails is a Long instead.
         */
        @Expose
        @SerializedName("price")
        var price: Float? = null

        @Expose
        @SerializedName("discount")
        var discount: Float? = null

        /**
         * The four is…Editable flags are separate keys, each 1 or 0 on its own. Nothing here makes
         * one follow from another.
         */
        @Expose
        @SerializedName("isNameEditable")
        var isNameEditable: Int? = null

        @Expose
        @SerializedName("isDescriptionEditable")
        var isDescriptionEditable: Int? = null

        @Expose
        @SerializedName("isImageEditable")
        var isImageEditable: Int? = null

        @Expose
        @SerializedName("isPriceEditable")
        var isPriceEditable: Int? = null

        @Expose
        @SerializedName("canEditPermissions")
        var canEditPermissions: Int? = null

        @Expose
        @SerializedName("isDocDownloadable")
        var isDocDownloadable: Int? = null

        /** 1 when a bundle with other courses is recommended at purchase. */
        @Expose
        @SerializedName("isRecommendedCourseAvailable")
        var isRecommendedCourseAvailable: Int? = null
    }

    /**
     * handlingFactor is the internet handling charge in percent of the discounted price.
     */
    class PriceDetails {
        @Expose
        @SerializedName("coursePrice")
        var coursePrice: Float? = null

        @Expose
        @SerializedName("discount")
        var discount: Float? = null

        /**
         * A Double percent of the discounted price. A discounted price of 1000 with handlingFactor
         * 2.5 gives a charge of 1000 × 2.5 / 100 = 25.
         */
        @Expose
        @SerializedName("handlingFactor")
        var handlingFactor: Double? = null

        @Expose
        @SerializedName("ifFeeHandledByTutor")
        var ifFeeHandledByTutor: Int? = null

        /**
         * The resale terms arrive as Strings, so any arithmetic on them needs parsing first.
         */
        @Expose
        @SerializedName("resalePricing")
        var resalePricing: ResalePricing? = null

        /** 1 when the prices shown are a preview for a buyer rather than the tutor's settings. */
        @Expose
        @SerializedName("isPreview")
        var isPreview: Int? = null

        /** What the buyer pays in all, in rupees. */
        @Expose
        @SerializedName("totalPayableAmount")
        var totalPayableAmount: Long = 0

        /** The price before discount, struck through; -1 when there is none. */
        @Expose
        @SerializedName("totalAmount")
        var totalAmount: Long? = null
    }

    /**
     * The creator's terms for resale: a fixed minimum earning (minPrice), a percent share
     * (priceShare) and the lowest price a reseller may sell at.
     */
    class ResalePricing {
        @Expose
        @SerializedName("minPrice")
        var minPrice: String? = null

        @Expose
        @SerializedName("priceShare")
        var priceShare: String? = null

        /**
         * Compare this as a number, not as text: as strings "90" sorts after "100", so a text
         * comparison would let a too-low price pass.
         */
        @Expose
        @SerializedName("resellerMinimumPrice")
        var resellerMinimumPrice: String? = null
    }

    /**
     * Validity: lifetime, a fixed expiry date, or expiryDateValue units of expiryDateType
     * (1 day, 2 month, 3 year).
     */
    class Duration {
        /**
         * Three ways to express validity share one object. For example, isLifetime 0,
         * isExpiryFixed 0, expiryDateValue 6 and expiryDateType 2 describe a validity of six
         * months.
         */
        @Expose
        @SerializedName("isLifetime")
        var isLifetime: Int? = null

        @Expose
        @SerializedName("isExpiryFixed")
        var isExpiryFixed: Int? = null

        /**
         * A date kept as text in whatever format the server sends. Nothing in this class parses
         * it.
         */
        @Expose
        @SerializedName("fixedExpiryDate")
        var fixedExpiryDate: String? = null

        @Expose
        @SerializedName("expiryDateValue")
        var expiryDateValue: Int? = null

        @Expose
        @SerializedName("expiryDateType")
        var expiryDateType: Int? = null
    }

    class TaxDetails {
        @Expose
        @SerializedName("ifInclude")
        var ifInclude: Int? = null
    }

    /**
     * -1 for videoMaxCount or videoMaxDuration (milliseconds) means no limit.
     */
    class VideoRestrictionModel {
        @Expose
        @SerializedName("isWebVideoAllowed")
        var isWebVideoAllowed: Int? = null

        @Expose
        @SerializedName("isVideoRestricted")
        var isVideoRestricted: Int? = null

        /**
         * A primitive with a -1 default. Gson leaves it at -1 both when the key is missing and
         * when it is JSON null, so an absent limit reads as no limit.
         */
        @Expose
        @SerializedName("videoMaxCount")
        var videoMaxCount: Int = -1

        /**
         * Follows the same rule as videoMaxCount. For example, 5400000 is 90 minutes.
         */
        @Expose
        @SerializedName("videoMaxDuration")
        var videoMaxDuration: Long = -1L
    }

    /**
     * hintText goes with showHint, and text with headerText. Every flag is a boxed Int?, so null
     * reads as off when compared against 1.
     */
    class SamplingData {
        @Expose
        @SerializedName("headerText")
        var headerText: String? = null

        @Expose
        @SerializedName("showNewIcon")
        var showNewIcon: Int? = null

        @Expose
        @SerializedName("text")
        var text: String? = null

        @Expose
        @SerializedName("isEnabled")
        var isEnabled: Int? = null

        @Expose
        @SerializedName("isEditable")
        var isEditable: Int? = null

        @Expose
        @SerializedName("showHint")
        var showHint: Int? = null

        @Expose
        @SerializedName("hintText")
        var hintText: String? = null
    }

    class CreatedBy {
        @Expose
        @SerializedName("sharedPermissions")
        var sharedPermissions: ArrayList<ResellPermissionModel>? = null
    }

    /**
     * A state of the buyer's address (name and the server's key), as the state picker lists it; an
     * empty name means none chosen yet.
     */
    class States {
        /**
         * Non-null in Kotlin, but Gson sets fields by reflection, so a JSON null still stores null
         * here. The "" default only covers a missing key.
         */
        @Expose
        @SerializedName("name")
        var name: String = ""

        @Expose
        @SerializedName("key")
        var key: String = ""
    }
}
