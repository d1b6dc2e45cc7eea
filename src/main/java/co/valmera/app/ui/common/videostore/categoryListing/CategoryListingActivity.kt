/*
 * Shows a searchable list of categories for the tab id passed in the launching intent, and opens a
 * category's deeplink when it is tapped. onCreate builds the screen only when the "PARAM_ONE"
 * extra holds a value other than -1, and backs out otherwise. The presenter is injected and
 * attached before the recycler view is set up, because setupRecyclerView asks it to fetch
 * categories. Results come back through onCategoriesLoaded and onCountUpdate. Search text flows
 * through a debounced subject into the adapter's filter.
 */
package co.valmera.app.ui.common.videostore.categoryListing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ViewIds
import app.common.AnalyticsManager
import co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.utils.ViewUtils
import app.common.DeepLinkNavigator.DeeplinkNavigator
import co.valmera.stdy.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CategoryListingActivity :
    BaseActivity(), CategoryListingView,
    CategoryAdapter.Listener {


    @Inject
    lateinit var presenter: Presenter<CategoryListingView>
    /**
     * Holds the debounced search pipeline built in setupSearch.
     */
    var searchSubscription: Disposable? = null
    /**
     * Receives every trimmed change of the search field's text.
     */
    var searchSubject: io.reactivex.subjects.PublishSubject<String>? = null
    var adapter: CategoryAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_listing)
        // A missing extra and an explicit -1 are treated alike: either one closes the screen
        // without any setup.
        if (intent.hasExtra("PARAM_ONE") && intent.getIntExtra("PARAM_ONE", -1) != -1) {
            setupToolbar()
            // initPresenter has to run before setupRecyclerView, because the fetch there is
            // skipped while the presenter is still uninitialized.
            initPresenter()
            setupRecyclerView()
            setupSearch()
        } else {
            onBackPressed()
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }


    override fun getViewModel(): ActivityComponent? {
        return null
    }


    fun initPresenter() {
        activityComponent?.inject(this)
        presenter.onAttach(this)
    }


    fun setupSearch() {
        searchSubject = io.reactivex.subjects.PublishSubject.create()
        findViewById<AppCompatEditText>(ViewIds.et_search)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Trimming turns whitespace-only input into an empty query.
                searchSubject?.onNext(s.toString().trim())
            }
        })
        // Filter only once typing has paused
        searchSubscription = searchSubject?.debounce(
            750, TimeUnit.MILLISECONDS
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                // Runs on the main thread once 750 ms pass with no new text. For example, typing
                // "ma" and then "mat" within that window filters only once, with "mat".
                filterCategories(it)
            },
                {
                    logError(it)
                }
            )

    }

    private fun logError(e: Throwable) {
        e.printStackTrace()
    }

    private fun filterCategories(query: String) {
        // Both branches hand the query to the adapter's Filter. An empty query reaches here when
        // the field is cleared or holds only spaces.
        if (query == "") {
            adapter?.filter?.filter("")
        } else {
            adapter?.filter?.filter(query)
        }
    }

    fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(getString(R.string.all_categories_and_subcategories))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun setupRecyclerView() {
        if (::presenter.isInitialized) {
            // The fetch uses the same tab id that onCreate already checked.
            presenter.fetchCategories(intent.getIntExtra("PARAM_ONE", -1))
        }
        // The adapter starts with two empty lists, and setCategories fills it once the presenter
        // delivers data.
        adapter = CategoryAdapter(ArrayList(), ArrayList(), this)
        val rvCategories = findViewById<RecyclerView>(ViewIds.rv_categories)
        rvCategories.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvCategories.adapter = adapter
        findViewById<View>(ViewIds.sv_category_listing).findViewById<EditText>(R.id.et_search).hint =
            getString(R.string.search_category_here)
    }


    override fun onCountUpdate(count: Int) {
        // A count of 0 shows the no-data layout, and any other count hides it.
        if (count == 0) {
            findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
        }
    }

    override fun onCategoriesLoaded(categories: GetCategoryResponseModel.CategoryList?) {
        // A null response or a null categoryList leaves the adapter unchanged.
        categories?.categoryList?.let { adapter?.setCategories(it) }
    }

    override fun onCategoryClicked(category: GetCategoryResponseModel.Category) {
        // Builds the analytics payload for the click, with the tab id and category name as
        // strings.
        HashMap<String, Any>().apply {
            this["ACTION"] = "Courses Category Clicked"
            this["tabCategoryId"] = intent.getIntExtra("PARAM_ONE", -1).toString()
            this["categoryName"] = category.name.toString()
            if (intent.hasExtra("PARAM_CLICKED_SOURCE") && ViewUtils.isValidString(
                    intent.getStringExtra("PARAM_CLICKED_SOURCE")
                )
            ) {
                // Copies a valid click source onto the category's deeplink object, so the
                // navigation below carries it. Without a valid source, paramSource is left as it
                // was.
                category.deeplink?.paramSource = intent.getStringExtra("PARAM_CLICKED_SOURCE")
            }
            AnalyticsManager.trackEvent(this@CategoryListingActivity, this)
        }
        // A category without a deeplink still logs the event but opens nothing.
        category.deeplink?.let { DeeplinkNavigator.openDeeplink(this, it) }
    }

    companion object IntentFactory {
        /**
         * The source extra is added only when it passes ViewUtils.isValidString, which matches the
         * hasExtra check in onCategoryClicked.
         */
        fun createIntent(context: Context, integer: Int?, clickedSource: String?): Intent {
            val intent = Intent(context, CategoryListingActivity::class.java)
                .putExtra("PARAM_ONE", integer)
            if (ViewUtils.isValidString(clickedSource)) {
                intent.putExtra("PARAM_CLICKED_SOURCE", clickedSource)
            }
            return intent
        }
    }
}
