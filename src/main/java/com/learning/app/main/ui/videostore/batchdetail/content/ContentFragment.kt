/*
 * Which level is shown depends only on the arguments: a bundled item makes a detail instance, and
 * otherwise the folder is fetched from the server. Both paths fill the shared contents list that
 * the inner adapter draws. A tap on a row goes through onContentClicked to the host listener,
 * which opens the next level with the price to carry down. The buy button's visibility is set
 * first and then decides whether a detail shows the download button. A download stores its record
 * in the data repository before handing the HLS request to the offline download service.
 */
package com.learning.app.main.ui.videostore.batchdetail.content

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.AppConstants
import app.common.rx.SchedulerProvider
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.db.offlinePlayer.ContentItem
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.offline.manager.OfflineVideoDownloadService
import co.valmera.stdy.R
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * One level of a store course's content. As a course instance it lists the items of a folder
 * (-1 is the course root): a folder opens the next level, any other item its detail. As a detail
 * instance it shows one item; a video that is free or already paid for can be kept for offline play.
 * While the course is not bought and has a price, a buy button asks the host to start the purchase.
 */
class ContentFragment : BaseFragment() {

    /** The host screen: navigation between levels and the purchase. */
    interface ContentFragmentListener {
        /**
         * amount is the price the next level should offer; title is the tapped item's name.
         */
        fun openFolder(folderId: Int, amount: Long, courseId: Int, title: String)

        fun openContentDetail(folderId: Int, contentBaseModel: ContentBaseModel?, amount: Long, title: String)

        /**
         * A null or non-positive price keeps the buy button hidden.
         */
        fun getCoursePrice(): Long?

        fun getContentPrice(): Long?

        fun isSetAsDefault(): Boolean

        fun getChosenState(): States

        fun onBuyNowClicked()
    }

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()
    private var listener: ContentFragmentListener? = null
    /**
     * Backs the adapter; it is replaced wholesale on each load, so every change must be followed
     * by notifyDataSetChanged.
     */
    private val contents = ArrayList<ContentBaseModel>()
    /**
     * Set from the folder response; a detail instance never loads one, so the flag stays false
     * there.
     */
    private var purchased = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener leaves it null; clicks then do nothing and
        // prices read as null, which hides the buy button.
        listener = context as? ContentFragmentListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_store_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityComponent?.inject(this)
        val rvContents = view.findViewById<RecyclerView>(R.id.rv_contents)
        rvContents.layoutManager = LinearLayoutManager(requireContext())
        rvContents.adapter = ContentAdapter()

        val args = requireArguments()
        val detail = args.getSerializable(ARG_CONTENT) as ContentBaseModel?
        if (detail != null) {
            showDetail(view, detail)
        } else {
            // A missing folder id falls back to -1, the course root, and a missing free-content
            // flag falls back to -1; both are passed to the server as they are.
            loadContents(view, args.getInt(ARG_COURSE_ID), args.getInt(ARG_FOLDER_ID, -1), args.getInt(ARG_IS_FREE_CONTENT, -1))
        }
    }

    private fun showDetail(view: View, content: ContentBaseModel) {
        val tvDescription = view.findViewById<TextView>(R.id.tv_content_description)
        tvDescription.visibility = View.VISIBLE
        tvDescription.text = content.description ?: content.name
        contents.clear()
        contents.add(content)
        view.findViewById<RecyclerView>(R.id.rv_contents).adapter?.notifyDataSetChanged()
        // Any isFree value other than YES counts as not owned, and the host's content price sets
        // the button.
        showBuyButton(view, content.isFree != AppConstants.YesNo.YES.value, listener?.getContentPrice())
        val btnDownload = view.findViewById<Button>(R.id.btn_download)
        // This must run after showBuyButton because it reads the buy button's visibility; the
        // download shows only for a non-folder item with a url that is not offered for sale.
        btnDownload.visibility = if (!content.isFolder() && content.url != null && view.findViewById<View>(R.id.btn_buy_now).visibility != View.VISIBLE) View.VISIBLE else View.GONE
        btnDownload.setOnClickListener { download(content) }
    }

    /**
     * Keeps a video for offline play: its record (keyed by the request's id, with its watch limits), then the
     * download service fetches it.
     */
    private fun download(content: ContentBaseModel) {
        // The item id is the content id as text and is reused as the download request id, which
        // ties the stored record to its download.
        val item = ContentItem().apply {
            id = content.id.toString()
            contentName = content.name
            contentDes = content.description
            videoId = content.id.toString()
            courseId = content.courseId
            path = content.url
            status = Download.STATE_QUEUED
            lastSeek = content.lastSeek
            videoMaxCount = content.videoMaxCount
            videoCountAvailable = content.videoMaxCount
            videoMaxDuration = content.videoMaxDuration
            videoDurationAvailable = content.videoDurationAvailable
            // A null or -1 limit means unrestricted: a videoMaxCount of 3 sets the flag to 1 and
            // -1 sets it to 0, and the duration flag works the same way.
            isCountRestricted = if (content.videoMaxCount != null && content.videoMaxCount != -1) 1 else 0
            isDurationRestricted = if (content.videoMaxDuration != null && content.videoMaxDuration != -1L) 1 else 0
            isEncrypted = 1
            encryptionType = 2 // the download's cache sink writes with the new key
        }
        (requireActivity().application as ValmeraApplication).getDataRepository().addContentItem(item)
        // The request is an HLS stream that carries the item name as UTF-8 bytes; the final false
        // asks for no foreground start.
        DownloadService.sendAddDownload(requireContext(), OfflineVideoDownloadService::class.java,
            DownloadRequest.Builder(item.id, Uri.parse(content.url)).setMimeType(MimeTypes.APPLICATION_M3U8).setData(Util.getUtf8Bytes(content.name ?: "")).build(), false)
        showToastRes(R.string.downloading)
    }

    private fun loadContents(view: View, courseId: Int, folderId: Int, isFreeContent: Int) {
        showLoading()
        disposables.add(dataManager.getStoreFolderContents(courseId, folderId, isFreeContent)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                hideLoading()
                // The list is cleared first, so a response without data leaves it empty and shows
                // the empty message.
                contents.clear()
                response.data?.let { contents.addAll(it) }
                // Remembered for onContentClicked, which passes a zero amount to details of a
                // bought course.
                purchased = response.isPurchased == AppConstants.YesNo.YES.value
                view.findViewById<RecyclerView>(R.id.rv_contents).adapter?.notifyDataSetChanged()
                view.findViewById<View>(R.id.tv_no_contents).visibility = if (contents.isEmpty()) View.VISIBLE else View.GONE
                showBuyButton(view, response.isPurchased != AppConstants.YesNo.YES.value, listener?.getCoursePrice())
            }, { e ->
                hideLoading()
                showError(e.message ?: "")
            }))
    }

    /** The buy button shows only for an item not owned and with a known positive price. */
    private fun showBuyButton(view: View, notOwned: Boolean, price: Long?) {
        val btnBuy = view.findViewById<Button>(R.id.btn_buy_now)
        // For example, a course price of 499 that is not yet bought shows the button; a price of
        // 0, a negative price or a null price hides it even when not owned.
        if (notOwned && price != null && price > 0) {
            btnBuy.visibility = View.VISIBLE
            btnBuy.text = getString(R.string.buy_now_for_amount, getString(R.string.rupee_symbol), price)
            btnBuy.setOnClickListener { listener?.onBuyNowClicked() }
        } else {
            btnBuy.visibility = View.GONE
        }
    }

    private fun onContentClicked(content: ContentBaseModel) {
        val args = requireArguments()
        val title = content.name ?: ""
        // Folders open in both modes; any other item opens a detail only from a list instance, so
        // a tap on the row of a detail instance does nothing.
        if (content.isFolder()) {
            // A folder with its own positive price passes that price down, otherwise the course
            // price or 0; a free folder in a 999 course carries 999.
            listener?.openFolder(content.id, if (content.price > 0) content.price else listener?.getCoursePrice() ?: 0L,
                args.getInt(ARG_COURSE_ID), title)
        } else if (args.getSerializable(ARG_CONTENT) == null) {
            // nothing is left to pay for an item of a bought course
            listener?.openContentDetail(args.getInt(ARG_FOLDER_ID, -1), content,
                if (purchased) 0L else if (content.price > 0) content.price else listener?.getCoursePrice() ?: 0L, title)
        }
    }

    override fun onDestroyView() {
        // Clearing disposes the folder request in flight, so its callbacks cannot reach the views
        // of the destroyed layout.
        disposables.clear()
        super.onDestroyView()
    }

    private inner class ContentAdapter : RecyclerView.Adapter<ContentAdapter.ContentViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder =
            ContentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_store_content, parent, false) as TextView)

        override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
            val content = contents[position]
            holder.tvName.text = content.name
            holder.tvName.setOnClickListener { onContentClicked(content) }
        }

        override fun getItemCount(): Int = contents.size

        inner class ContentViewHolder(val tvName: TextView) : RecyclerView.ViewHolder(tvName)
    }

    companion object {
        private const val ARG_FOLDER_ID = "ARG_FOLDER_ID"
        private const val ARG_COURSE_ID = "ARG_COURSE_ID"
        private const val ARG_IS_FREE_CONTENT = "ARG_IS_FREE_CONTENT"
        private const val ARG_CONTENT = "ARG_CONTENT"

        @JvmStatic
        fun newCourseInstance(folderId: Int, courseId: Int, isFreeContent: Int = -1): ContentFragment =
            ContentFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_FOLDER_ID, folderId)
                    putInt(ARG_COURSE_ID, courseId)
                    putInt(ARG_IS_FREE_CONTENT, isFreeContent)
                }
            }

        @JvmStatic
        fun newDetailInstance(folderId: Int, contentBaseModel: ContentBaseModel): ContentFragment =
            ContentFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_FOLDER_ID, folderId)
                    putSerializable(ARG_CONTENT, contentBaseModel)
                }
            }
    }
}
