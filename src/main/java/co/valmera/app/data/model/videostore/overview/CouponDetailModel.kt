package co.valmera.app.data.model.videostore.overview

/**
 * The coupons of a course.
 */
class CouponDetailModel
