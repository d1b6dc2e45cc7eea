/*
 * Loads the recordings for one batch or course, identified by the id and type stored in its
 * arguments, and shows them in a list whose rows open each recording's link through an ACTION_VIEW
 * intent. setUp wires the list to an inner adapter that reads the fragment's own videos list.
 * loadData replaces that list when a reply succeeds. Subscriptions live in disposables until
 * onDestroy, and every result is ignored once the fragment is no longer added.
 */
package co.valmera.app.ui.common.livevideos

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.livevideos.LiveVideosResponse.LiveVideo
import co.valmera.app.ui.base.BaseFragment
import co.valmera.stdy.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * A batch's (or course's) tab of recorded live classes: the list of recordings, each opened by
 * its link.
 */
class LiveVideosFragment : BaseFragment() {

    companion object {
        private const val PARAM_ENTITY_ID = "PARAM_ENTITY_ID"
        private const val PARAM_TYPE = "PARAM_TYPE"

        /** The recordings of the batch or course with this id; type is an AppConstants.CourseType value. */
        @JvmStatic
        fun newInstance(entityId: Int, type: Int): LiveVideosFragment = LiveVideosFragment().apply {
            arguments = Bundle().apply {
                putInt(PARAM_ENTITY_ID, entityId)
                putInt(PARAM_TYPE, type)
            }
        }
    }

    /**
     * Disposed only in onDestroy, not when the view is destroyed.
     */
    private val disposables = CompositeDisposable()
    /**
     * Shared with VideosAdapter, which reads the size and the items from it directly.
     */
    private val videos = ArrayList<LiveVideo>()
    private var emptyView: TextView? = null
    private var list: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_live_videos, container, false)

    override fun setUp(view: View) {
        emptyView = view.findViewById(R.id.tv_no_live_videos)
        list = view.findViewById<RecyclerView>(R.id.rv_live_videos).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = VideosAdapter()
        }
    }

    override fun loadData() {
        // Nothing loads while there is no base activity or data manager.
        val dataManager = baseActivity?.dataManager ?: return
        // getInt gives 0 for a missing key, so only a null arguments bundle stops the load here.
        val entityId = arguments?.getInt(PARAM_ENTITY_ID) ?: return
        val type = arguments?.getInt(PARAM_TYPE) ?: return
        disposables.add(
            dataManager.getLiveVideos(dataManager.accessToken, entityId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (!isAdded) return@subscribe
                    if (response.isSuccess) {
                        isDataLoaded = true
                        // Cleared before adding, so calling loadData again replaces the rows
                        // instead of duplicating them.
                        videos.clear()
                        videos.addAll(response.data)
                        list?.adapter?.notifyDataSetChanged()
                        // The empty message is updated only after a successful load; a failed load
                        // leaves it as it was.
                        emptyView?.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
                    } else {
                        showError(response.message)
                    }
                }, { if (isAdded) showError(it.message) })
        )
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    private fun openVideo(video: LiveVideo) {
        val url = video.videoUrl
        // A null or blank link shows a message instead of starting an intent.
        if (url.isNullOrBlank()) {
            showErrorRes(R.string.live_video_not_available)
            return
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private inner class VideosAdapter : RecyclerView.Adapter<VideosAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.tv_live_video_title)
            val time: TextView = view.findViewById(R.id.tv_live_video_time)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_live_video, parent, false))

        override fun getItemCount() = videos.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val video = videos[position]
            holder.title.text = video.title
            holder.time.text = video.startTime
            // The click listener is set again on every bind, so a recycled row always opens the
            // video it now shows.
            holder.itemView.setOnClickListener { openVideo(video) }
        }
    }
}
