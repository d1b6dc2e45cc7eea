/*
 * A field-less view holder whose constructor passes null for both of BaseViewHolder's arguments.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import app.main.core.ui.base.BaseViewHolder;

public class ResourcesAdapter$ResourceItemViewHolder extends BaseViewHolder {

    protected ResourcesAdapter$ResourceItemViewHolder() {
        super(null, null);
    }
}
