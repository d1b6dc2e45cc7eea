/*
 * The presenter hides loading before calling either method, so implementations only render the
 * coin data or the failure state.
 */
package core.app.shared.ui.common.credit.info;

import co.valmera.app.data.model.credit.CreditInfo;
import core.app.main.ui.base.CouponHelpView;

/**
 * The "earn coins" screen as its presenter sees it: the ways to earn coins and the terms, or a failure.
 */
public interface CreditInfoMvpView extends CouponHelpView {

    void showCreditInfo(CreditInfo creditInfo);

    void onCreditInfoError();
}
