/*
 * Maps a template type string to a category label by exact match on the batch, store and sale
 * types; any other string gives "Template".
 */
package app.main.core.ui.tutor.grow.videos.helpers

import app.common.AppConstants.TemplateType

/**
 * Names the category a template type belongs to, as analytics and the play screen report it.
 */
object VideoSourceMapper {
    fun map(type: String): String = when (type) {
        TemplateType.TYPE_BATCH.type -> "Batch"
        TemplateType.TYPE_STORE.type -> "Store"
        TemplateType.TYPE_SALE.type -> "Sales"
        else -> "Template"
    }
}
