package core.app.main.ui.tutor.home.batches

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import co.valmera.app.data.model.tabs.BottomTabs
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import rebus.permissionutils.PermissionEnum

/**
 * A tutor's batches tab (the tutor home's SCREEN_BATCHES, or DynamicScreenActivity's batches on
 * a screen of its own). It opens with the batch and batch screen a notification named; its
 * floating button creates a batch.
 */
class TutorBatchesFragment : BaseFragment() {

    /**
     * What the tab asks of its host.
     */
    interface TutorBatchesListener {
        fun setBottomTabs(list: ArrayList<BottomTabs>?) {}
        fun refreshVisibleFragments() {}
        fun getPermissionRequests(vararg permissions: String): Array<PermissionEnum> = emptyArray()
    }

    val batchCode: String? get() = arguments?.getString(ARG_BATCH_CODE)
    val screen: String? get() = arguments?.getString(ARG_SCREEN)
    val isStandalone: Boolean get() = arguments?.getBoolean(ARG_STANDALONE) ?: false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun loadData() {
        isDataLoaded = true
    }

    /**
     * The floating button of the batches tab: a new batch.
     */
    fun onFabClicked() {
        startActivity(Intent(requireContext(), CreateBatchActivity::class.java))
    }

    companion object {
        private const val ARG_BATCH_CODE = "PARAM_BATCH_CODE"
        private const val ARG_SCREEN = "PARAM_SCREEN_NAME"
        private const val ARG_STANDALONE = "PARAM_IS_STANDALONE"

        @JvmStatic
        @JvmOverloads
        fun newInstance(batchCode: String?, screen: String?, isStandalone: Boolean = false): TutorBatchesFragment {
            val fragment = TutorBatchesFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_BATCH_CODE, batchCode)
                putString(ARG_SCREEN, screen)
                putBoolean(ARG_STANDALONE, isStandalone)
            }
            return fragment
        }
    }
}
