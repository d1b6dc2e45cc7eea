/*
 * Receives the two kinds of tap on a row of the tests list.
 */
package app.core.main.ui.tutor.batch.tests;

import co.valmera.app.data.model.base.TestBaseModel;

/**
 * Clicks on a row of a batch's tests list: open the test, or attempt it.
 */
public interface TestActionListener {

    void onTestClicked(TestBaseModel test);

    /**
     * Reached only through the online label, which is shown only for attemptable tests.
     */
    void onAttemptClicked(TestBaseModel testBaseModel);
}
