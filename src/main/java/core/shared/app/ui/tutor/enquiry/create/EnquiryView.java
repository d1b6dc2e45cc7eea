/*
 * Both callbacks that have empty default bodies are optional, so a screen that only assigns
 * enquiries needs to implement just finishWithResult.
 */
package core.shared.app.ui.tutor.enquiry.create;

import java.util.ArrayList;

import co.valmera.app.ui.base.Selectable;
import core.app.main.ui.base.CouponHelpView;

/**
 * The add-enquiry and assign-lead screens as their presenter sees them: the tutors to assign to
 * arrived, the work is done (close with RESULT_OK), an enquiry was added (log the screen).
 */
public interface EnquiryView extends CouponHelpView {
    /**
     * Accepts any Selectable subtype, so the presenter can pass the loaded tutors list directly.
     */
    default void onItemsLoaded(ArrayList<? extends Selectable> items) {
    }

    void finishWithResult();

    default void logScreenView() {
    }
}
