/*
 * Lists the video templates of one category, with a shimmer placeholder while loading and
 * swipe-to-refresh. The category id is parsed from the "PARAM_VIDEO_TEMPLATE_TYPE" string extra;
 * without that extra, the screen shows an error message and finishes. Otherwise templates are
 * fetched through the view model, and each Resource it emits drives handleState, which switches
 * between shimmer and list and feeds the adapter. Picking a template opens GrowVideoPlayActivity
 * with a source mapped from the same type string.
 */
package co.valmera.app.ui.tutor.grow.videos

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.main.core.databinding.ActivityGrowTemplateCategoryBinding
import app.main.core.ui.tutor.grow.videos.adapters.VideoTemplatesAdapter
import app.main.core.ui.tutor.grow.videos.helpers.VideoSourceMapper
import app.main.core.ui.tutor.grow.videos.viewmodels.VideoTemplatesActivityViewModel
import app.common.AppConstants.TemplateType
import co.valmera.app.data.model.grow.videos.VideoTemplate
import co.valmera.app.data.model.grow.videos.VideoTemplates
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.stdy.R

class GrowTemplateCategoryActivity: BaseActivity() {

    private lateinit var viewModel: VideoTemplatesActivityViewModel
    lateinit var binding: ActivityGrowTemplateCategoryBinding
    var templatesAdapter: VideoTemplatesAdapter? = null
    var categoryId: Int? = null

    companion object{
        /**
         * LOADING hides the list behind the shimmer. SUCCESS swaps them back, casts the payload,
         * hands its template list to the adapter and stops the refresh spinner. ERROR hides the
         * shimmer and stops the spinner but does not make the list visible again.
         */
        private fun handleState(activity: GrowTemplateCategoryActivity, result: Resource<*>){
            when(result.status){
                ResourceStatus.LOADING -> {
                    activity.binding.recyclerView.visibility = View.GONE
                    activity.binding.shimmerLayout.visibility = View.VISIBLE
                    activity.showLoading()
                }
                ResourceStatus.SUCCESS -> {
                    activity.binding.shimmerLayout.visibility = View.GONE
                    activity.binding.recyclerView.visibility = View.VISIBLE
                    val data = result.data as VideoTemplates?
                    activity.templatesAdapter?.setItems(data?.videoTemplates as ArrayList<VideoTemplate>)
                    activity.binding.swipeRefresh.setRefreshing(false)
                    activity.hideLoading()
                }
                ResourceStatus.ERROR -> {
                    activity.binding.shimmerLayout.visibility = View.GONE
                    activity.binding.swipeRefresh.setRefreshing(false)
                    activity.hideLoading()
                }
                else -> { /* Nothing to do */ }
            }
        }

        /**
         * The spinner is turned on first, so the isRefreshing value passed to reloadTemplates is
         * true here. Nothing is reloaded while categoryId is null.
         */
        private fun refreshTemplates(activity: GrowTemplateCategoryActivity){
            activity.binding.swipeRefresh.setRefreshing(true)
            activity.categoryId?.let { activity.viewModel.reloadTemplates(it, activity.binding.swipeRefresh.isRefreshing()) }
        }
    }

    override fun getViewModel(): ActivityComponent {
        return viewModel.getComponent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGrowTemplateCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this, vmFactory).get(VideoTemplatesActivityViewModel::class.java)
        setupToolbarAndListeners()
        // The extra is parsed here to choose the branch and parsed again below to store it.
        // setupRecyclerView runs after this block in both branches, after the fetch has been
        // started.
        when(intent.getStringExtra("PARAM_VIDEO_TEMPLATE_TYPE")?.toInt()) {
            null -> {
                showMessage(R.string.something_went_wrong)
                finish()
            }
            else -> {
                categoryId = intent.getStringExtra("PARAM_VIDEO_TEMPLATE_TYPE")?.toInt()
                observeViewModel()
                categoryId?.let { viewModel.fetchTemplates(it) }
            }
        }
        setupRecyclerView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun observeViewModel() {
        viewModel.getTemplates().observe(this) {
            handleState(this, it)
        }
    }

    /**
     * Compares the raw extra string with the TemplateType values; any other or missing value gives
     * "Template Videos". This is used only when no "PARAM_TOOLBAR_HEADING" extra is supplied.
     */
    fun getTitleForType(): String {
        val type = intent.getStringExtra("PARAM_VIDEO_TEMPLATE_TYPE")
        return when {
            type == TemplateType.TYPE_BATCH.type -> "Batch Videos"
            type == TemplateType.TYPE_STORE.type -> "Store Videos"
            type == TemplateType.TYPE_SALE.type -> "Sales Videos"
            else -> "Template Videos"
        }
    }

    fun setupToolbarAndListeners() {
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        binding.toolbar.title = intent.getStringExtra("PARAM_TOOLBAR_HEADING") ?: getTitleForType()
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun setupRecyclerView(){
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        templatesAdapter = VideoTemplatesAdapter()
        templatesAdapter?.setListener(object: VideoTemplatesAdapter.VideoTemplateListener{
            override fun onVideoTemplateSelected(videoTemplate: VideoTemplate) {
                val type = intent.getStringExtra("PARAM_VIDEO_TEMPLATE_TYPE")
                // A missing type is mapped from an empty string.
                val source = VideoSourceMapper.map(type ?: "")
                startActivity(GrowVideoPlayActivity.createTemplateIntent(this@GrowTemplateCategoryActivity,videoTemplate, "SOURCE_SCREEN_TEMPLATE", source))
            }
        })
        binding.recyclerView.adapter = templatesAdapter
        binding.swipeRefresh.setOnRefreshListener {
            refreshTemplates(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // The shimmer animation stops while the screen is paused.
        binding.shimmerLayout.stopShimmer()
    }

    override fun onResume() {
        super.onResume()
        // The shimmer restarts on every resume, including the first one after onCreate.
        binding.shimmerLayout.startShimmer()
    }

}
