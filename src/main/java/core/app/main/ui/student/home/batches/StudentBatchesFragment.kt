package core.app.main.ui.student.home.batches

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import co.valmera.app.ui.base.BaseFragment
import rebus.permissionutils.PermissionEnum

/**
 * A student's (or a parent's linked student's) batches tab: the student and parent homes'
 * SCREEN_BATCHES, or DynamicScreenActivity's batches on a screen of its own. It opens with the
 * batch and batch screen a notification named.
 */
class StudentBatchesFragment : BaseFragment() {

    /**
     * What the tab asks of its host.
     */
    interface StudentBatchesListener {
        fun requestPermissions(vararg permissions: String): Array<PermissionEnum> = emptyArray()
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
     * The floating button of the batches tab: the list is loaded again (a batch joined from the
     * host shows up).
     */
    fun onFabClicked() {
        refreshData()
    }

    companion object {
        private const val ARG_BATCH_CODE = "PARAM_BATCH_CODE"
        private const val ARG_SCREEN = "PARAM_SCREEN_NAME"
        private const val ARG_STANDALONE = "PARAM_IS_STANDALONE"

        @JvmStatic
        @JvmOverloads
        fun newInstance(batchCode: String?, screen: String?, isStandalone: Boolean = false): StudentBatchesFragment {
            val fragment = StudentBatchesFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_BATCH_CODE, batchCode)
                putString(ARG_SCREEN, screen)
                putBoolean(ARG_STANDALONE, isStandalone)
            }
            return fragment
        }
    }
}
