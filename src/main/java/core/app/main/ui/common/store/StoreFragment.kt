/*
 * Shows the store's courses in a RecyclerView driven by the course listing presenter; this
 * fragment acts as that presenter's view. Everything is set up in onViewCreated: injection, then
 * attaching the presenter, then the adapter. Courses arrive in showCourses, which clears the
 * adapter first when asked to. loadData needs a made view and asks for courses with the parameters
 * from queryParams, which subclasses can extend.
 */
package core.app.main.ui.common.store

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel.CategoryResponse
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.utils.genericfilters.GenericFiltersModel
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import lib.shared.app.ui.common.videostore.courselisting.CourseListingView
import lib.shared.app.ui.common.videostore.courselisting.MvpPresenter
import lib.shared.app.ui.common.videostore.courses.CourseAdapter
import javax.inject.Inject

/**
 * The older course store page (a home's SCREEN_STORE_OLD tab, or DynamicScreenActivity's
 * SCREEN_STORE on its own screen), opened on the store tab with the given id ("" for the first).
 * Lists the store's courses (of that tab category when the id is one) with the course listing's
 * presenter and adapter; a tap opens the course as the course listing does.
 */
open class StoreFragment : BaseFragment(), CourseListingView {

    /**
     * Empty when no id was stored; newInstance(true) stores "".
     */
    val tabId: String get() = arguments?.getString(ARG_TAB_ID).orEmpty()
    val isStandalone: Boolean get() = arguments?.getBoolean(ARG_STANDALONE) ?: false

    @Inject
    lateinit var presenter: MvpPresenter<CourseListingView>

    private var courseAdapter: CourseAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before onAttach, because presenter is lateinit and stays unset until injected.
        activityComponent.inject(this)
        presenter.onAttach(this)
        courseAdapter = CourseAdapter(view.context, arrayListOf(), object : CourseAdapter.CourseClickListener {
            override fun onCourseClick(course: CourseBaseModel) {
                startActivity(Intent(view.context, OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_NAME", course.name)
                    .putExtra("PARAM_COURSE_ID", course.id))
            }
        })
        (view as RecyclerView).apply {
            layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            adapter = courseAdapter
        }
        // A home's tab loads when the home shows it; a screen of its own loads at once.
        if (isStandalone) loadData()
    }

    override fun onDestroyView() {
        // Pairs with onAttach in onViewCreated; a recreated view injects and attaches again.
        presenter.onDetach()
        super.onDestroyView()
    }

    /** The courses' query: the tab category when the tab id is one. */
    protected open fun queryParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        // isDigitsOnly is true for an empty string, hence the emptiness check. For example,
        // "13700" adds tabCategoryId=13700, while "" or "all" adds nothing.
        if (!TextUtils.isEmpty(tabId) && TextUtils.isDigitsOnly(tabId)) params["tabCategoryId"] = tabId
        return params
    }

    override fun loadData() {
        // A host may call this before the view exists; the flag then stays unset, so a later call
        // still loads.
        if (view == null) return
        isDataLoaded = true
        // queryParams is read at each load, so a subclass's extra parameters apply every time.
        presenter.fetchCourses(true, null, queryParams(), HashMap(), null)
    }

    override fun showCourses(shouldClearPrevious: Boolean, response: CourseListModel) {
        // The page replaces the list when shouldClearPrevious is set and is appended otherwise.
        // Both steps are skipped while there is no adapter.
        if (shouldClearPrevious) courseAdapter?.clearCourses()
        courseAdapter?.addCourses(response.courseList.courses)
    }

    override fun showFilters(genericFiltersModel: GenericFiltersModel) {
    }

    override fun showSubCategories(subCategoryList: ArrayList<CategoryResponse>?) {
    }

    companion object {
        private const val ARG_TAB_ID = "PARAM_TAB_ID"
        private const val ARG_STANDALONE = "PARAM_IS_STANDALONE"

        /** A home's store tab. */
        @JvmStatic
        fun newInstance(tabId: String): StoreFragment = create(tabId, false)

        /** The store on a screen of its own. */
        @JvmStatic
        fun newInstance(isStandalone: Boolean): StoreFragment = create("", isStandalone)

        private fun create(tabId: String, isStandalone: Boolean): StoreFragment {
            // Always builds a plain StoreFragment; ScreenFactory has its own newInstance.
            val fragment = StoreFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_TAB_ID, tabId)
                putBoolean(ARG_STANDALONE, isStandalone)
            }
            return fragment
        }
    }
}
