/*
 * The screen side of the batch tests tab, driven by MvpPresenter. It shows and hides the refresh
 * indicator around each page request. It then receives either the first unfiltered page with
 * scoreboard data, or a later or searched page as the full list so far.
 */
package app.core.main.ui.tutor.batch.tests;

import java.util.List;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.peerchallenge.FooterCard;
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary;
import co.valmera.app.data.model.student.TestLinkModel;
import core.app.main.ui.base.CouponHelpView;

/**
 * View of a batch's tests list (BatchDetailsTestsFragment): pages of tests, with or without the scoreboard, and the
 * attempt link of a test.
 */
public interface BatchTestsView extends CouponHelpView {

    void showRefreshing();

    void hideRefreshing();

    void setRefreshing(boolean refreshing);

    boolean isStudent();

    /**
     * query is null for the unfiltered list, and tests holds every row loaded so far, not just the
     * new page.
     */
    void onTestsLoaded(String query, boolean hasMore, List<? extends TestListItem> tests);

    /**
     * count, summary and footerCard come only with the first unfiltered page.
     */
    void onTestsLoadedWithScoreboard(List<? extends TestListItem> tests, int count, ScoreBoardSummary summary, FooterCard footerCard);

    void onTestLinkReceived(TestLinkModel.TestLink testLink, TestBaseModel test);

    /**
     * Loads the list again after a failed call.
     */
    void onRetry();
}
