package co.valmera.app.data.model.videostore.overview

/**
 * A coupon applied to a course.
 */
class CouponApplyModel
