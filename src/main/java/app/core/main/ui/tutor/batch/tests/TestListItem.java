package app.core.main.ui.tutor.batch.tests;

/**
 * An item of a batch's tests list (tests, scoreboard and footer rows) as handed to BatchTestsView.
 */
public interface TestListItem {
}
