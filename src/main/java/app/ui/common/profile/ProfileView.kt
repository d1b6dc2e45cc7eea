/*
 * Declares the editor's callbacks: open a field's file, take a new field value with or without a
 * redraw, clear the file at a position, and the save result.
 */
package app.ui.common.profile

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import core.app.main.ui.base.CouponHelpView

/**
 * The profile section editor as its presenter, rows and submit task see it: open a field's file,
 * take a field's new value, clear a field's file, and the saved section.
 */
interface ProfileView : CouponHelpView {
    fun handleFileSelection(file: InfoItemModel)

    fun updateSubSection(position: Int, itemData: InfoItemModel, doUiUpdate: Boolean)

    fun clearFileAt(position: Int)

    fun onProfileUpdated(baseResponseModel: BaseResponseModel)
}
