/*
 * The single callback the chapter presenter makes, with a list that is never null; an empty list
 * stands for no data.
 */
package core.app.main.ui.tutor.createtest.chapter;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import core.app.main.ui.base.CouponHelpView;

/**
 * The create-test step that picks a chapter: gets the chapters of the test's subject.
 */
public interface ChapterView extends CouponHelpView {
    void onChaptersLoaded(ArrayList<NameId> chapters);
}
