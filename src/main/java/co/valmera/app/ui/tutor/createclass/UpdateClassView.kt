/*
 * Callbacks the update-class presenter makes; after a save, onTimingUpdated comes before
 * onClassUpdated.
 */
package co.valmera.app.ui.tutor.createclass

import core.app.main.ui.base.CouponHelpView

/**
 * The update-class screen as its presenter sees it.
 */
interface UpdateClassView : CouponHelpView {
    fun onTimingUpdated()

    fun onSelectionUpdated()

    fun onClassUpdated()
}
