/*
 * The list arrives on the ui thread after loading is hidden, and it is never null.
 */
package core.app.shared.ui.common.freeresources;

import core.app.main.ui.base.CouponHelpView;

/**
 * View of the free resources screen (FreeResourcesActivity): told the tags to filter by once they
 * are loaded.
 */
public interface FreeResourcesView extends CouponHelpView {
    void onTagsSelected(java.util.ArrayList<co.valmera.app.data.model.base.NameId> nameIdList);
}
