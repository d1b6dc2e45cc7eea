/*
 * Callbacks the item picker presenter makes: a notice before each create request, and the created
 * item after a successful response.
 */
package co.valmera.app.ui.tutor.createbatch.selectitem;

import co.valmera.app.data.model.base.NameId;
import core.app.main.ui.base.CouponHelpView;

/**
 * View of the item picker: told when a course or subject is being created and when a new item
 * has been added to the list.
 */
public interface SelectView extends CouponHelpView {

    void onCourseCreateClicked();

    void onSubjectCreateClicked();

    void onItemAdded(NameId item);
}
