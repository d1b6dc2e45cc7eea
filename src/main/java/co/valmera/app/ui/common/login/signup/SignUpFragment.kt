/*
 * Builds the sign-up sheet from fragment_sign_up and reads the optional DeeplinkModel stored by
 * newInstance. The deep link's paramTwo prefills the contact field, and its paramThree is passed
 * along as the country code. Both buttons reach the host activity through the Contract, which does
 * the closing and sending.
 */
package co.valmera.app.ui.common.login.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.stdy.R

/**
 * The sign-up sheet: the user types a mobile number or email and asks for the OTP; the host
 * (its Contract) sends it. A number or email in the deep link's paramTwo is filled in.
 */
class SignUpFragment : Fragment() {

    /**
     * What the host does for the sheet.
     */
    interface Contract {
        fun onCloseClicked()

        /**
         * countryCode is the deep link's paramThree and may be null; timeout is
         * OTP_TIMEOUT_SECONDS.
         */
        fun sendOtp(contactNo: String, countryCode: String?, timeout: Long)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_sign_up, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val deeplink = arguments?.getParcelable<DeeplinkModel>(ARG_DEEPLINK)
        val contact = view.findViewById<EditText>(R.id.et_contact)
        // Fills the field only when the deep link carries a paramTwo.
        deeplink?.paramTwo?.let { contact.setText(it) }
        // If the activity doesn't implement Contract, the as? cast yields null and the click does
        // nothing.
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { (activity as? Contract)?.onCloseClicked() }
        view.findViewById<Button>(R.id.bt_send_otp).setOnClickListener {
            val text = contact.text.toString().trim()
            // Only emptiness is checked here; the trimmed text goes to the Contract, which judges
            // its format.
            if (text.isEmpty()) {
                contact.error = getString(R.string.enter_mobile_or_email)
            } else {
                (activity as? Contract)?.sendOtp(text, deeplink?.paramThree, OTP_TIMEOUT_SECONDS)
            }
        }
    }

    companion object {
        private const val ARG_DEEPLINK = "DEEPLINK_MODEL"

        /** Seconds the OTP waits for auto-read. */
        const val OTP_TIMEOUT_SECONDS = 30L

        @JvmStatic
        fun newInstance(deeplinkModel: DeeplinkModel?): SignUpFragment = SignUpFragment().apply {
            // A null deeplinkModel is stored as well, and then nothing is prefilled.
            arguments = Bundle().apply { putParcelable(ARG_DEEPLINK, deeplinkModel) }
        }
    }
}
