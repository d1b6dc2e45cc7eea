/*
 * Mutable holder for a course's editable settings, with nested restriction and shared-permission
 * holders whose numeric fields start at -1. It has no behaviour of its own, so whatever builds or
 * reads it decides which default values count as set.
 */
package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.base.NameId

class UpdateCourseModel {
    var name: String? = null
    var description: String? = null
    var imageUrl: String? = null
    var tags: ArrayList<NameId>? = null
    var categories: ArrayList<NameId>? = null
    /**
     * Most Int fields here start at -1, while lifetime, dateType and isExpiryFixed start at 0 and
     * the date strings start empty.
     */
    var price: Int = -1
    var discount: Int = -1
    var isShareable: Int = -1
    var isWebVideoAllowed: Int = -1
    var isVideoRestricted: Int = -1
    var lifetime: Int = 0
    var isTaxAllowed: Int = -1
    var isInternetHandlingAllowed: Int = -1
    var dateType = 0
    var dateValue: String = ""
    var fixedExpiryDate: String = ""
    var isExpiryFixed: Int = 0
    var videoRestrictions: VideoRestrictions? = null

    class VideoRestrictions {
        var updateExistingVideo: Int = -1
        var maxCount: Int = -1
        var maxDuration: Long = -1
    }

    class SharedPermissions {
        var priceShare: Int = -1
        var minPrice: Int = -1
        var permissionList: ArrayList<ResellPermissionModel>? = null
    }

}
