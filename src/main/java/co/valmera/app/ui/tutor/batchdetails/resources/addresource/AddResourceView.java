/*
 * Callbacks the add-resource presenter calls after a link check, a tag load and a successful add.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.addresource;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.resources.YoutubeItem;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;
import core.app.main.ui.base.CouponHelpView;

/**
 * View of the add-resource screen (AddResourceActivity).
 */
public interface AddResourceView extends CouponHelpView {
    /** The checked link's video, or null when there is none. */
    void onYoutubeItemFetched(YoutubeItem youtubeItem);

    /**
     * Any failure of the video lookup ends here.
     */
    void showInvalidLinkError();

    /**
     * Gets the loaded tag list, which is an empty list when the server sends none.
     */
    void onTagsSelected(ArrayList<NameId> selectedTags);

    /** The resource was added; what it can be shared with (may be null). */
    void onSharingDataReceived(AppSharingData appSharingData);

    void trackAddResourceEvent();

    BaseActivity getBaseActivity();
}
