/*
 * Screen contract for custom grading, used by GradingPresenter. showGrades receives the loaded
 * settings, and onNavigateBack follows a successful save.
 */
package app.mobile.core.ui.common.grading

import co.valmera.app.data.model.gradingSetting.GradingSetting
import core.app.main.ui.base.CouponHelpView

/**
 * The custom-grading screen as its presenter sees it: the stored grades to show, and the way back
 * once they are saved.
 */
interface CustomGradingView : CouponHelpView {
    fun showGrades(grades: GradingSetting)

    fun onNavigateBack()
}
