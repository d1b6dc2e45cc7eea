/*
 * Adds to the shared CouponHelpView screen contract the one callback that the stats presenter uses
 * for a successful load.
 */
package co.valmera.app.ui.common.videostore.teststats

import co.valmera.app.data.model.tests.student.StudentTestStatsv2
import core.app.main.ui.base.CouponHelpView

/**
 * The report of a store course test: shown the student's attempts once loaded.
 */
interface StoreTestStatsView : CouponHelpView {
    fun showTestStats(studentTestStats: StudentTestStatsv2)
}
