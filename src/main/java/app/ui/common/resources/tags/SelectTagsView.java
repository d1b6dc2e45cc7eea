/*
 * Declares the tag screen's callbacks: a newly created tag and the analytics event for adding it.
 */
package app.ui.common.resources.tags;

import co.valmera.app.data.model.base.NameId;
import core.app.main.ui.base.CouponHelpView;

/**
 * View of the tag selection screen (SelectTagsActivity): told of a tag the user created.
 */
public interface SelectTagsView extends CouponHelpView {
    void onItemAdded(NameId item);

    void trackAddTagEvent();
}
