/*
 * Lists the mobile number and email saved on the device as tappable rows, plus a link to use
 * another account, and reports the choice to the host activity. The host becomes the listener in
 * onAttach only when it implements Listener; otherwise every callback is skipped. A tapped row is
 * reported at once and remembered, so onContinue can report it again. When nothing was tapped,
 * onContinue asks for the next page with no credentials.
 */
package co.valmera.app.ui.common.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.stdy.R

/**
 * Page 0 of the bottom-sheet login: the device's last account credentials (mobile number and
 * email) to pick from, or "use another account".
 */
class Level0Fragment : Fragment(), LoginLevelFragment {

    interface Listener {
        fun onCredentialsSelected(credentials: String?)

        fun showLevel1WithCredentials(credentials: String?)
    }

    private var listener: Listener? = null
    private var accountsLayout: LinearLayout? = null
    private var useAnother: TextView? = null
    private var selected: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? Listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_login_level0, container, false)
        accountsLayout = view.findViewById(R.id.ll_accounts)
        useAnother = view.findViewById(R.id.tv_use_another)
        useAnother?.setOnClickListener { listener?.showLevel1WithCredentials(null) }
        showSavedCredentials()
        return view
    }

    /**
     * The saved mobile number (its last 10 digits) and email, each one row.
     */
    fun getSavedCredentials(): List<String> {
        val dataManager = (requireActivity().application as ValmeraApplication).userRepository
        val credentials = ArrayList<String>()
        // Only the last 10 characters of the saved mobile are kept, and they must pass validation.
        // A number stored with a country prefix therefore shows without it, and an invalid value
        // adds no row.
        dataManager.savedMobile()?.takeLast(10)?.let { if (ViewUtils.isValidMobile(it)) credentials.add(it) }
        // The mobile comes before the email; with neither saved, no rows appear and only the link
        // is left.
        dataManager.savedEmail()?.let { if (ViewUtils.isValidEmail(it)) credentials.add(it) }
        return credentials
    }

    private fun showSavedCredentials() {
        val layout = accountsLayout ?: return
        layout.removeAllViews()
        for (credential in getSavedCredentials()) {
            val row = layoutInflater.inflate(android.R.layout.simple_list_item_1, layout, false) as TextView
            row.text = credential
            row.setOnClickListener {
                selected = credential
                listener?.onCredentialsSelected(credential)
            }
            layout.addView(row)
        }
    }

    fun enableInput(enabled: Boolean) {
        accountsLayout?.let { ViewUtils.setTouchState(it, !enabled) }
        useAnother?.isEnabled = enabled
    }

    /**
     * Continues with the picked credential, or asks for one when none was picked.
     */
    override fun onContinue() {
        val credential = selected
        if (credential != null) listener?.onCredentialsSelected(credential)
        else listener?.showLevel1WithCredentials(null)
    }

    override fun onBackPress() {
        // Back closes the whole activity rather than moving to another page.
        activity?.finish()
    }
}
