/*
 * Callbacks that ResourcesPresenter drives. Those carrying request results come through the ui
 * scheduler, and only while the view is attached.
 */
package app.common.core.ui.tutor.batchdetails.resources;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import core.app.main.ui.base.CouponHelpView;

/**
 * The screen of a batch's (or the org's free) study material, as its presenter sees it.
 */
public interface ResourcesView extends CouponHelpView {

    // ---- the list's loading, its pages, and the results of the changes ----

    void showRefreshing();

    /**
     * Called when a page load ends, on success or failure, and whenever a presenter request fails.
     */
    void stopRefreshing();

    /** A page of the list came: its folders and videos are added to those shown. */
    void onResourcesLoaded(FreeResourceV2ApiModel freeResourceV2ApiModel);

    /** The list is loaded again from its first page; shown items are dropped first when clear. */
    void reloadResources(boolean clear);

    /**
     * Called after any of the three deletes succeeds, before any reload the presenter asks for.
     */
    void onResourceDeleted();

    /**
     * Carries the visibility that was sent, and is called only after the server call succeeded.
     */
    void onVideoStatusChanged(boolean toVisible);

    /** The org's tags came, to pick the list's filter from. */
    void onTagsSelected(ArrayList<NameId> items);
}
