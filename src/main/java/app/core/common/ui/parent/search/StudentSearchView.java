/*
 * Adds the search results and link success calls to CouponHelpView; the presenter's error and
 * loading calls are declared outside this interface.
 */
package app.core.common.ui.parent.search;

import java.util.ArrayList;

import co.valmera.app.data.model.base.StudentBaseModel;
import core.app.main.ui.base.CouponHelpView;

/**
 * The parent's student search screen: results of a search and the outcome of linking a child.
 */
public interface StudentSearchView extends CouponHelpView {

    void showSearchResults(ArrayList<StudentBaseModel> students);

    void onLinkStudentSuccess();
}
