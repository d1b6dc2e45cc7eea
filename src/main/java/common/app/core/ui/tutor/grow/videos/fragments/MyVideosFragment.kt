/*
 * Builds a list of the tutor's videos from the activity-shared GrowVideosViewModel and keeps it
 * current by observing the my-videos LiveData for as long as the view lives. Each row shows the
 * video title. A tap opens the play screen with the video and a source tag naming this tab.
 */
package common.app.core.ui.tutor.grow.videos.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.grow.videos.MyVideoTemplateModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.tutor.grow.videos.GrowVideoPlayActivity
import co.valmera.stdy.R
import common.app.core.ui.tutor.grow.videos.adapter.GrowVideoListAdapter
import common.app.core.ui.tutor.grow.videos.viewmodel.GrowVideosViewModel

/**
 * The second tab of the promotional-videos screen: the tutor's own videos; a tap plays one with
 * its share, download and delete options.
 */
class MyVideosFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_grow_video_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to the activity shares one view model, and so one set of loaded data, with the
        // other tab.
        val viewModel = ViewModelProvider(requireActivity())[GrowVideosViewModel::class.java]
        val empty = view.findViewById<TextView>(R.id.tv_grow_empty)
        val adapter = GrowVideoListAdapter<MyVideoTemplateModel>({ it.videoTitle }) { video ->
            startActivity(GrowVideoPlayActivity.createMyVideoIntent(requireContext(), video, "SOURCE_SCREEN_MY_VIDEOS"))
        }
        view.findViewById<RecyclerView>(R.id.rv_grow_videos).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        // Loading and error states are ignored, so the previous list and empty label stay as they
        // were until a success arrives.
        viewModel.getMyVideos().observe(viewLifecycleOwner) { resource ->
            if (resource.status == ResourceStatus.SUCCESS) {
                adapter.setItems(resource.data)
                // The empty label shows when the success carries no videos.
                empty.visibility = if (resource.data.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
        }
    }
}
