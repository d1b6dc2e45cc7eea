/*
 * Loads one rank type's leaderboard for a test when its view is set up, and keeps the sorted
 * entries both for the list and for the share text. The factory methods store the arguments on
 * this same instance. loadRanks turns -1 batch test ids and limits into null request parameters.
 * showRanks updates the list, the empty view and, only while the page is visible, the host's share
 * button. The request is cancelled when the view is destroyed.
 */
package app.ui.common.leaderboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.tests.leaderboard.LeaderBoardResponse
import co.valmera.app.ui.base.BaseFragment
import co.valmera.stdy.R
import io.reactivex.disposables.CompositeDisposable

/**
 * One leaderboard page of a test: the batch's or the institute's ranks, optionally only the top
 * [limit]. Reports to the host whether the share button fits (there are ranks to share).
 */
class LeaderBoardFragment : BaseFragment() {

    /** The host's share button follows the page's ranks. */
    interface ShareVisibilityListener {
        /**
         * The second value is true only for the BATCH rank type, when showRanks reports a page.
         * updateShareVisibility always passes false.
         */
        fun onShareVisibilityChanged(visible: Boolean, butCheckCurrentPage: Boolean)
    }

    companion object {
        /**
         * The argument keys. A batch test id or a limit of -1 means the value is not set.
         */
        private const val ARG_RANK_TYPE = "ARG_RANK_TYPE"
        private const val ARG_TEST_ID = "ARG_TEST_ID"
        private const val ARG_BATCH_TEST_ID = "ARG_BATCH_TEST_ID"
        private const val ARG_LIMIT = "ARG_LIMIT"
    }

    private val disposables = CompositeDisposable()
    private val adapter = LeaderBoardAdapter()
    /**
     * Holds the ranks last shown. Both the share text and the share visibility are read from it,
     * and it is emptied when a load fails.
     */
    private var entries: List<LeaderBoardResponse.Entry> = emptyList()
    private var progressBar: ProgressBar? = null
    private var emptyView: TextView? = null

    /** The batch board of a batch test. */
    fun newBatchTestInstance(rankType: String, testId: Int, batchTestId: Int): LeaderBoardFragment =
        withArgs(rankType, testId, batchTestId, -1)

    /** The institute board of a test. */
    fun newTestInstance(rankType: String, testId: Int): LeaderBoardFragment =
        withArgs(rankType, testId, -1, -1)

    /** The top [limit] ranks only; -1 for all. */
    fun newLimitedInstance(limit: Int, rankType: String, testId: Int, batchTestId: Int): LeaderBoardFragment =
        withArgs(rankType, testId, batchTestId, limit)

    /**
     * Replaces any earlier arguments completely, so each factory call gives a fresh set.
     */
    private fun withArgs(rankType: String, testId: Int, batchTestId: Int, limit: Int): LeaderBoardFragment {
        arguments = Bundle().apply {
            putString(ARG_RANK_TYPE, rankType)
            putInt(ARG_TEST_ID, testId)
            putInt(ARG_BATCH_TEST_ID, batchTestId)
            putInt(ARG_LIMIT, limit)
        }
        return this
    }

    fun getRankType(): String? = arguments?.getString(ARG_RANK_TYPE)

    /** The board as text: the test's ranks, one line each. */
    fun getShareText(): String {
        // Starts with the title string and adds one describe line per rank. An empty board gives
        // only the title.
        val lines = StringBuilder(getString(R.string.leaderboard))
        entries.forEach { lines.append('\n').append(LeaderBoardAdapter.describe(it)) }
        return lines.toString()
    }

    /**
     * Tells the host whether to show the share button for this page: only when asked to show it
     * and the page has ranks.
     */
    fun updateShareVisibility(visible: Boolean) {
        (activity as? ShareVisibilityListener)?.onShareVisibilityChanged(visible && entries.isNotEmpty(), false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_leader_board, container, false)
    }

    override fun setUp(view: View) {
        progressBar = view.findViewById(R.id.pb_leaderboard)
        emptyView = view.findViewById(R.id.tv_leaderboard_empty)
        val list = view.findViewById<RecyclerView>(R.id.rv_leaderboard)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        loadRanks()
    }

    private fun loadRanks() {
        // Without arguments, or without a base activity, nothing is requested and the progress bar
        // stays hidden.
        val args = arguments ?: return
        val batchTestId = args.getInt(ARG_BATCH_TEST_ID, -1)
        val limit = args.getInt(ARG_LIMIT, -1)
        val host = baseActivity ?: return
        progressBar?.visibility = View.VISIBLE
        disposables.add(
            host.dataManager.fetchTestLeaderBoard(
                args.getInt(ARG_TEST_ID, -1),
                getRankType(),
                if (batchTestId == -1) null else batchTestId,
                if (limit == -1) null else limit
            )
                .subscribeOn(host.schedulers.io())
                .observeOn(host.schedulers.ui())
                .subscribe({ response ->
                    progressBar?.visibility = View.GONE
                    // The ranks are sorted by rank on the client before they are shown, whatever
                    // order the server used.
                    showRanks(response.entries.sortedBy { it.rank })
                }, {
                    // A failure shows an empty board. The share button then turns off, and the
                    // toast explains why.
                    progressBar?.visibility = View.GONE
                    showRanks(emptyList())
                    showErrorRes(R.string.something_went_wrong)
                })
        )
    }

    private fun showRanks(ranks: List<LeaderBoardResponse.Entry>) {
        // This is stored before the share callback, so getShareText and updateShareVisibility see
        // this page.
        entries = ranks
        adapter.setEntries(ranks)
        emptyView?.visibility = if (ranks.isEmpty()) View.VISIBLE else View.GONE
        // A page loaded in the background must not change the button of the page on screen.
        if (userVisibleHint) {
            (activity as? ShareVisibilityListener)?.onShareVisibilityChanged(ranks.isNotEmpty(), getRankType() == "BATCH")
        }
    }

    override fun onDestroyView() {
        // Cancels a pending load, so the callbacks never touch views that have been destroyed.
        disposables.clear()
        super.onDestroyView()
    }
}
