/*
 * Shows a user's payments as list rows on the profile screen by filling the hooks of
 * ProfileListFragment. request fetches the given user's payments from DataManager, and rowOf turns
 * each payment into one row.
 */
package app.ui.screens.profile.payments

import app.ui.screens.profile.ProfileListFragment
import app.ui.screens.profile.ProfileRowAdapter
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.ProfilePayment
import co.valmera.app.data.model.studentprofile.ProfileListResponse
import co.valmera.app.data.model.studentprofile.ProfileTab
import io.reactivex.Observable
import java.util.Locale

/**
 * The payments tab of a user's profile: each payment with its amount, date and status.
 */
class PaymentsFragment : ProfileListFragment<ProfilePayment>() {

    override fun request(dataManager: DataManager, userId: Int): Observable<out ProfileListResponse<ProfilePayment>> =
        dataManager.getProfilePayments(userId)

    /**
     * The amount always gets two decimals in the device's locale, so 1234.5 becomes "1234.50", or
     * "1234,50" where the comma is the decimal sign. Title, date and status pass through
     * unchanged.
     */
    override fun rowOf(item: ProfilePayment): ProfileRowAdapter.Row =
        ProfileRowAdapter.Row(item.title, String.format(Locale.getDefault(), "%.2f", item.amount), item.date, item.status)

    override fun injectTab() {
        activityComponent?.inject(this)
    }

    companion object {
        fun newInstance(metaData: MetaData?, tab: ProfileTab?): PaymentsFragment =
            PaymentsFragment().apply { arguments = args(metaData, tab) }
    }
}
