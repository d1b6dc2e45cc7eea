/*
 * Bottom sheet offering four poster actions, each forwarded to a Listener. The listener is taken
 * from the context the sheet attaches to, so the hosting activity has to implement Listener;
 * otherwise the choices only close the sheet. Every button goes through choose, which calls the
 * listener and then dismisses the sheet.
 */
package app.core.main.ui.tutor.grow.posters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import co.valmera.stdy.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Sheet with the poster's actions: download it, share it on WhatsApp, Facebook or another app.
 * The screen showing it is the listener; the sheet closes after a choice.
 */
class DownloadAndShareBottomSheet : BottomSheetDialogFragment() {

    interface Listener {
        fun onDownloadClick()
        fun onWhatsappShareClick()
        fun onFacebookShareClick()
        fun onMoreAppsShareClick()
    }

    private var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves the field null, instead of throwing, when the host is not a
        // Listener.
        listener = context as? Listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sheet_download_and_share, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tv_poster_download).setOnClickListener { choose { it.onDownloadClick() } }
        view.findViewById<View>(R.id.tv_poster_share_whatsapp).setOnClickListener { choose { it.onWhatsappShareClick() } }
        view.findViewById<View>(R.id.tv_poster_share_facebook).setOnClickListener { choose { it.onFacebookShareClick() } }
        view.findViewById<View>(R.id.tv_poster_share_more).setOnClickListener { choose { it.onMoreAppsShareClick() } }
    }

    private fun choose(action: (Listener) -> Unit) {
        // The action runs only when a listener is present; the sheet closes either way.
        listener?.let(action)
        // Allowing state loss lets the dismissal go through even after the host has saved its
        // state.
        dismissAllowingStateLoss()
    }

    fun showSheet(tag: String, activity: FragmentActivity) {
        // Shows the sheet in the activity's support fragment manager under the given tag.
        show(activity.supportFragmentManager, tag)
    }

    companion object {
        fun newInstance(): DownloadAndShareBottomSheet = DownloadAndShareBottomSheet()
    }
}
