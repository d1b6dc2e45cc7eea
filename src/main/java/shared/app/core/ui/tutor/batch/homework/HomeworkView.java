/*
 * Callbacks that HomeworkPresenter drives: each page with its next page number and the batch's
 * student count, plus a reload request on top of the base loading and error calls.
 */
package shared.app.core.ui.tutor.batch.homework;

import java.util.ArrayList;

import co.valmera.app.data.model.homework.HomeworkDateItem;
import core.app.main.ui.base.CouponHelpView;

/**
 * A batch's homework list as its presenter sees it: pages of homeworks, and a request to reload.
 */
public interface HomeworkView extends CouponHelpView {

    /**
     * One page of homeworks, the page to ask for next, and how many students the batch has.
     */
    void showHomeworks(ArrayList<HomeworkDateItem> homeworks, int nextPage, int totalStudents);

    void refreshHomeworks();
}
