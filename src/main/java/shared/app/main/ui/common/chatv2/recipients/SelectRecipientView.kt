/*
 * Callbacks that hand a chat recipient screen its pages of users, its filters and a signal that
 * the list was cleared.
 */
package shared.app.main.ui.common.chatv2.recipients

import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.filters.FiltersData
import core.app.main.ui.base.CouponHelpView

/**
 * A chat recipient picker: told a page of users, a page of the batch/course filters, and that
 * the list was cleared.
 */
interface SelectRecipientView : CouponHelpView {
    /**
     * Each page comes with the next page number and a flag marking the final page.
     */
    fun onUsersLoaded(clearList: Boolean, users: ArrayList<ChatUser>, nextPageNo: Int, listType: Int, isFinalPage: Boolean)

    fun onFiltersLoaded(clearList: Boolean, data: FiltersData)

    fun onDataCleared()
}
