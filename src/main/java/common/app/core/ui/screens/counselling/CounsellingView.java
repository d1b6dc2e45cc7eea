/*
 * One callback: CounsellingPresenter passes the whole model of each loaded page, including a page
 * with no videos.
 */
package common.app.core.ui.screens.counselling;

import co.valmera.app.data.model.counselling.CounsellingModel;
import core.app.main.ui.base.CouponHelpView;

/**
 * View of the counselling screen (CounsellingActivity): shown each loaded page of videos.
 */
public interface CounsellingView extends CouponHelpView {
    void showCounsellingData(CounsellingModel counsellingModel);
}
