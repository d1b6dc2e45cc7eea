/*
 * Bottom sheet with a fixed title and message, an upgrade button and a later button. Upgrade
 * closes the sheet and then calls the hosting activity if it implements Listener; later only
 * closes it.
 */
package co.valmera.app.ui.tutor.upgradepro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import co.valmera.stdy.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The tutor's "upgrade to Pro" sheet: says the feature needs the Pro plan and hands the upgrade
 * tap to the host screen (a [Listener]); it unlocks nothing by itself.
 */
class UpgradeProTutorFragment : BottomSheetDialogFragment() {

    /** The host that starts the upgrade. */
    interface Listener {
        fun onUpgradeProClicked()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_upgrade_pro_tutor, container, false)
        view.findViewById<TextView>(R.id.tv_upgrade_pro_title).setText(R.string.upgrade_pro_title)
        view.findViewById<TextView>(R.id.tv_upgrade_pro_message).setText(R.string.upgrade_pro_message)
        // The host is found by a safe cast at tap time, so with an activity that lacks Listener
        // the sheet just closes.
        view.findViewById<Button>(R.id.btn_upgrade_pro).setOnClickListener {
            dismiss()
            (activity as? Listener)?.onUpgradeProClicked()
        }
        view.findViewById<View>(R.id.btn_upgrade_pro_later).setOnClickListener { dismiss() }
        return view
    }

    companion object {
        /**
         * Exposed as a plain static field to Java callers.
         */
        @JvmField
        val TAG: String = UpgradeProTutorFragment::class.java.simpleName
    }
}
