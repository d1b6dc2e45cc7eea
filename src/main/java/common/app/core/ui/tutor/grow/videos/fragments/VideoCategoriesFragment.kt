/*
 * Mirrors the my-videos tab for the category list. It reads the activity-shared
 * GrowVideosViewModel, observes its categories for the lifetime of the view and shows each
 * category by name. A tap starts the template category screen, passing the category id as text and
 * the name for its toolbar.
 */
package common.app.core.ui.tutor.grow.videos.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.grow.videos.VideoCategory
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.tutor.grow.videos.GrowTemplateCategoryActivity
import co.valmera.stdy.R
import common.app.core.ui.tutor.grow.videos.adapter.GrowVideoListAdapter
import common.app.core.ui.tutor.grow.videos.viewmodel.GrowVideosViewModel

/**
 * The first tab of the promotional-videos screen: the template categories; a tap opens the
 * category's templates.
 */
class VideoCategoriesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_grow_video_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelProvider(requireActivity())[GrowVideosViewModel::class.java]
        val empty = view.findViewById<TextView>(R.id.tv_grow_empty)
        // The id is sent as a string; a category without an id sends a null extra.
        val adapter = GrowVideoListAdapter<VideoCategory>({ it.name }) { category ->
            startActivity(Intent(requireContext(), GrowTemplateCategoryActivity::class.java)
                .putExtra("PARAM_VIDEO_TEMPLATE_TYPE", category.id?.toString())
                .putExtra("PARAM_TOOLBAR_HEADING", category.name))
        }
        view.findViewById<RecyclerView>(R.id.rv_grow_videos).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        // Only successes change the list; a loading or failed fetch keeps the last shown rows and
        // empty label.
        viewModel.getCategories().observe(viewLifecycleOwner) { resource ->
            if (resource.status == ResourceStatus.SUCCESS) {
                adapter.setItems(resource.data)
                // A null or empty list shows the empty label, and any other list hides it.
                empty.visibility = if (resource.data.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
        }
    }
}
