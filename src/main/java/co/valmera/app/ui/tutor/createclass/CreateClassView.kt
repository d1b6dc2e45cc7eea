/*
 * Callbacks the create-class presenter drives when its lists or choices change and after all slots
 * are saved.
 */
package co.valmera.app.ui.tutor.createclass

import core.app.main.ui.base.CouponHelpView

/**
 * The create-class screen as its presenter sees it: the chosen subject and faculty to show, and
 * the end of a save.
 */
interface CreateClassView : CouponHelpView {
    fun updateSubjectView()

    fun updateFacultyView()

    fun onTimingsSaved()
}
