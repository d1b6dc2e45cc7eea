/*
 * Holds only the two key names under which callers pass the filter type and the ticked filters.
 */
package shared.app.main.ui.common.chat.filters

/**
 * The chat users' filter dialog. Only its extra keys are used here: the filter type (1 batches,
 * other values courses) and the ticked filters (a HashMap<Int, UserType> keyed by id).
 */
class FilterDialog {
    companion object {
        const val FILTER_TYPE = "FILTER_TYPE"
        const val SELECTED_FILTERS = "SELECTED_FILTERS"
    }
}
