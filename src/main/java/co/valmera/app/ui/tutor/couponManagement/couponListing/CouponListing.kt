/*
 * Shows a tutor's coupon codes in a paged, searchable list and runs actions on one coupon through
 * a bottom sheet that is built once and reused. onCreate attaches the presenter first, then sets
 * up the list, the sheet and search. The presenter answers through onCouponListLoaded, which
 * replaces the adapter contents on a reset load and appends a page otherwise. It also answers
 * through onCouponActionResult, which reloads the first page after a successful delete or status
 * change. Scrolling to the end, pull-to-refresh and debounced search all call
 * presenter.fetchCoupons with the shared searchQuery field, so the current filter carries into
 * every reload.
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.analytics.events.UserStoreEvents
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog
import co.valmera.app.ui.tutor.couponManagement.couponActions.CouponActionResponse
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType
import co.valmera.app.ui.tutor.couponManagement.couponHistory.CouponHistory
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingModel
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.valmera.app.ui.tutor.home.HomeActivity
import app.common.DeepLinkNavigator.DeeplinkNavigator
import app.common.ShareHelper
import co.valmera.stdy.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.coupon_listing.*

class CouponListing : BaseActivity(), CouponListingView, CouponListingAdapter.CouponClickListener {

    // Set by attachPresenter through the activity component. It must be injected before any
    // fetchCoupons call, or reading the lateinit property throws.
    @Inject
    lateinit var presenter: CouponListingPresenter<CouponListingView>
    // Counts reset loads that came back with a non-zero total, not pages. onCouponListLoaded uses
    // it to tell a first empty load from an empty result after coupons were already seen.
    private var loadedPageCount = 0
    // Receives every trimmed search text change; the debounced subscription in setupSearchView
    // reads from it.
    private var searchSubject: PublishSubject<String>? = null
    // Holds the latest trimmed query. It is set on every keystroke, before the debounce fires, so
    // paging and pull-to-refresh already use the newest text.
    private var searchQuery: String? = null
    // Kept only so onDestroy can end the search subscription.
    private var searchDisposable: Disposable? = null
    // Created in setupRecyclerView; updateList replaces its contents on reset loads and appendList
    // adds later pages.
    private var adapter: CouponListingAdapter? = null
    // One dialog instance shared by all coupons; bindCouponOptions rebinds its rows each time
    // before it is shown.
    var bottomSheetDialog: BottomSheetDialog? = null
    // The seven row fields are looked up once in setupBottomSheet, then shown, hidden and given
    // new listeners per coupon in bindCouponOptions.
    private var layoutShare: LinearLayout? = null
    private var layoutShareCoupon: LinearLayout? = null
    private var layoutEdit: LinearLayout? = null
    private var layoutMakeInactive: LinearLayout? = null
    private var layoutMakeActive: LinearLayout? = null
    private var layoutViewHistory: LinearLayout? = null
    private var layoutDelete: LinearLayout? = null


    // Supplies no component here; this screen builds its graph through getActivityComponent in
    // attachPresenter instead.
    override fun getViewModel(): ActivityComponent? {
        return null
    }


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_listing)
        // Must run before setupRecyclerView, which calls the presenter at once to fetch the first
        // page.
        attachPresenter()
        setupToolbar()
        setupRecyclerView()
        // The sheet rows must exist before a coupon's options can be bound to them.
        setupBottomSheet()
        setupSearchView()
        empty_button.setOnClickListener { onEmptyButtonClick(it) }
        fabIcon.setOnClickListener { onFabClick(it) }
        swipe_refresh_layout.setOnRefreshListener { onRefreshRequested() }
    }

    // Fetches only when isProgressDialogShowing returns false, which by its code means the layout
    // exists and its indicator is already spinning. It reloads from the first page with the
    // current query.
    private fun onRefreshRequested() {
        if (!isProgressDialogShowing()) {
            swipe_refresh_layout.isRefreshing = true
            presenter.fetchCoupons(true, searchQuery)
        }
    }

    private fun onEmptyButtonClick(v: View?) {
        // Analytics failures are swallowed so the create screen always opens; the FAB handler
        // below does the same.
        try {
            val props = HashMap<String, Any>()
            props["ACTION"] = "Coupon Code create click"
            UserStoreEvents.logStoreBaseEvent(this, props)
        } catch (e: Exception) {
        }
        startActivity(Intent(this@CouponListing, CouponCreateDiscountType::class.java))
    }

    private fun onFabClick(v: View?) {
        try {
            val props = HashMap<String, Any>()
            props["ACTION"] = "Coupon Code create click"
            UserStoreEvents.logStoreBaseEvent(this, props)
        } catch (e: Exception) {
        }
        startActivity(Intent(this@CouponListing, CouponCreateDiscountType::class.java))
    }

    fun attachPresenter() {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
    }

    fun setupToolbar() {
        listingToolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(listingToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.coupon_code_full)
    }

    fun setupRecyclerView() {
        // Inside apply, the bare name adapter refers to the RecyclerView's property, so the
        // activity's field has to be named through this@CouponListing.
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        adapter = CouponListingAdapter(this)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@CouponListing, RecyclerView.VERTICAL, false)
            adapter = this@CouponListing.adapter
            // Asks for the first page with no query as soon as the list is ready, so the screen
            // fills without any user action.
            presenter.fetchCoupons(true, null)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition()
                    // Example: with 20 items loaded, the last visible index 19 gives 19 + 1 == 20,
                    // so the list counts as at the bottom. A null adapter makes itemCount null,
                    // and the comparison is then false.
                    val atBottom = lastVisiblePosition + 1 == recyclerView.adapter?.itemCount
                    // Load the next page once the last item is visible
                    if (atBottom && !presenter.isLoading() && presenter.hasMoreItems()) {
                        // Passes reset as false, so onCouponListLoaded appends instead of
                        // replacing; the isLoading check keeps repeated scroll events from
                        // stacking requests.
                        presenter.fetchCoupons(false, searchQuery)
                    }
                }
            })
        }
        layout_search.setOnClickListener { onSearchLayoutClick(it) }
    }

    private fun onSearchLayoutClick(v: View?) {
        // Opens the search view only when it is collapsed, and hides the placeholder text that
        // would overlap it.
        if (search_view.isIconified) {
            tv_search.visibility = View.GONE
            search_view.isIconified = false
        }
    }

    fun setupBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(this)
        // Inflated without a parent because BottomSheetDialog takes over the view as its content.
        val view = layoutInflater.inflate(R.layout.coupon_bottomsheet_listingscreen, null)
        bottomSheetDialog?.setContentView(view)
        layoutShare = view.findViewById(R.id.llshare)
        layoutShareCoupon = view.findViewById(R.id.ll_sharecoupon)
        layoutEdit = view.findViewById(R.id.ll_edit_coupon)
        layoutMakeInactive = view.findViewById(R.id.ll_make_inactive)
        layoutMakeActive = view.findViewById(R.id.ll_make_active)
        layoutViewHistory = view.findViewById(R.id.ll_view_edit_history)
        layoutDelete = view.findViewById(R.id.ll_delete)
        // Cancel only dismisses the sheet; the bound rows stay as they are until the next
        // bindCouponOptions call.
        view.findViewById<TextView>(R.id.cancel).setOnClickListener { onBottomSheetCancelClick(it) }
    }

    private fun onBottomSheetCancelClick(v: View?) {
        bottomSheetDialog?.dismiss()
    }

    fun setupSearchView() {
        val searchPlate = search_view.findViewById<View>(R.id.search_plate)
        // Paints the search view's inner plate white by looking it up with its platform id.
        searchPlate.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        search_view.setOnSearchClickListener { onSearchOpened(it) }
        search_view.setOnCloseListener { onSearchClosed() }

        // Typed queries are debounced before the list is reloaded
        searchSubject = PublishSubject.create()
        // Example: typing "ab" and then "abc" within 750 ms emits only "abc", 750 ms after the
        // last keystroke. Results are delivered on the main thread, where onSearchQuery updates
        // views through the presenter.
        searchDisposable = searchSubject?.debounce(750, TimeUnit.MILLISECONDS)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ searchQuery ->
                    onSearchQuery(searchQuery)
                }, { throwable ->
                    onSearchError(throwable)
                })

        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false lets SearchView run its default submit handling; the list only
                // follows the debounced text changes.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Empty text trims to "" and is still sent, so clearing the box reloads the list
                // with an empty query.
                searchQuery = newText.trim()
                searchSubject?.onNext(newText.trim())
                return true
            }

        })
    }

    private fun onSearchOpened(v: View?) {
        tv_search.visibility = View.GONE
    }

    // Returning false lets SearchView go on with its own close handling after the placeholder is
    // shown again.
    private fun onSearchClosed(): Boolean {
        tv_search.visibility = View.VISIBLE
        search_view.visibility = View.VISIBLE
        return false
    }

    private fun onSearchQuery(searchQuery: String) {
        // Stores the debounced text again so the field and the list reload agree, then reloads
        // from the first page.
        this.searchQuery = searchQuery
        presenter.fetchCoupons(true, searchQuery)
    }

    private fun onSearchError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    override fun onCouponCardClick(couponListingModel: CouponListingModel) {
        try {
            val props = HashMap<String, Any>()
            props["ACTION"] = "Coupon code card click"
            // A null code becomes the text "null" through toString rather than failing.
            props["couponCode"] = couponListingModel.code?.value.toString()
            UserStoreEvents.logStoreBaseEvent(this, props)
        } catch (e: Exception) {
        }
        // PARAM_IS_EDITABLE is true only when isEditable is exactly 1; any other value, including
        // null, passes false.
        startActivity(Intent(this@CouponListing, CouponDetails::class.java)
                .putExtra("PARAM_COUPON_CODE", couponListingModel.code?.value)
                .putExtra("PARAM_IS_EDITABLE", couponListingModel.isEditable == 1)
        )
    }

    override fun showCouponOptions(couponListingModel: CouponListingModel) {
        // Rows must be rebound before showing, because the sheet still carries the previous
        // coupon's rows and listeners.
        bindCouponOptions(couponListingModel)
        bottomSheetDialog?.show()
    }

    override fun showLoading() {
        swipe_refresh_layout.isRefreshing = true
    }

    override fun hideLoading() {
        swipe_refresh_layout.isRefreshing = false
    }

    override fun onCouponActionResult(response: CouponActionResponse?, isDelete: Boolean?, status: Boolean) {
        // Delete results read data.deleted: true gives success, dismisses the sheet and reloads
        // page one with the current query. False or a missing value shows the generic error.
        if (isDelete == true) {
            val deleteStatus = response?.data?.deleted
            deleteStatus?.let { res ->
                if (res) {
                    showToast(getString(R.string.coupon_code_deleted))
                    bottomSheetDialog?.dismiss()
                    presenter.fetchCoupons(true, searchQuery)
                } else {
                    showToastRes(R.string.something_went_wrong)
                }
            } ?: kotlin.run {
                showToastRes(R.string.something_went_wrong)
            }
        } else {
            // For status changes only a non-null updated value is needed. The toast is picked from
            // the status argument, so true gives the activated message and false the inactivated
            // one.
            response?.data?.updated?.let { data ->
                bottomSheetDialog?.dismiss()
                showToastRes(if (status) R.string.coupon_activated else R.string.coupon_inactivated)
                presenter.fetchCoupons(true, searchQuery)
            } ?: kotlin.run { showToastRes(R.string.something_went_wrong) }
        }
    }

    override fun onCouponListLoaded(reset: Boolean, couponListingBaseModel: CouponListingBaseModel?, source: String?) {
        // Only reset loads change the screen's panels; appended pages just add rows.
        if (reset) {
            // A missing body or total counts as 0 and falls into the empty branches below.
            val count = couponListingBaseModel?.data?.totalCount ?: 0
            if (count != 0) {
                couponContent.visibility = View.VISIBLE
                recyclerViewContent.visibility = View.VISIBLE
                layout_search.visibility = View.VISIBLE
                fabIcon.show()
                ll_empty_state.visibility = View.GONE
                tv_description.text = getString(R.string.x_your_coupon_codes, count)
                ll_no_content.visibility = View.GONE
                loadedPageCount++
            } else if (count == 0 && loadedPageCount == 0) {
                couponContent.visibility = View.GONE
                fabIcon.hide()
                ll_empty_state.visibility = View.VISIBLE
            } else if (count == 0 && loadedPageCount != 0 && source != "") {
                couponContent.visibility = View.VISIBLE
                recyclerViewContent.visibility = View.GONE
                fabIcon.show()
                ll_no_content.visibility = View.VISIBLE
                ll_empty_state.visibility = View.GONE
            } else if (count == 0 && loadedPageCount != 0 && source == "") {
                couponContent.visibility = View.GONE
                fabIcon.hide()
                ll_empty_state.visibility = View.VISIBLE
            }

            // Runs for every reset load, empty ones included, so stale rows are replaced even when
            // nothing matched.
            adapter?.updateList(couponListingBaseModel?.data?.list)
            swipe_refresh_layout.isRefreshing = false
        } else {
            // Appending leaves the refresh indicator and panels untouched; hideLoading is the
            // presenter's way to stop the spinner here.
            adapter?.appendList(couponListingBaseModel?.data?.list)
        }

    }

    fun bindCouponOptions(model: CouponListingModel) {
        val couponStatus = model.status?.value
        val type = model.type?.value
        val couponCode = model.code?.value
        val description = model.description
        val isEditAllowed = model.isEditable == 1

        // Hides every row first so nothing left over from the previously bound coupon stays
        // visible.
        layoutShare?.visibility = View.GONE
        layoutShareCoupon?.visibility = View.GONE
        layoutMakeInactive?.visibility = View.GONE
        layoutMakeActive?.visibility = View.GONE
        layoutEdit?.visibility = View.GONE
        layoutViewHistory?.visibility = View.GONE
        layoutDelete?.visibility = View.GONE


        // Status is matched against exact strings, including the space in COMING SOON. An
        // unmatched or null status leaves every row hidden, while the listeners below are still
        // rebound.
        if (couponStatus == "INACTIVE") {
            // Edit, status and delete rows need isEditable equal to 1, while history is shown for
            // each matched status.
            if (isEditAllowed) {
                layoutEdit?.visibility = View.VISIBLE
                layoutMakeActive?.visibility = View.VISIBLE
                layoutDelete?.visibility = View.VISIBLE
            }
            layoutViewHistory?.visibility = View.VISIBLE
        } else if (couponStatus == "EXPIRED") {
            if (isEditAllowed) {
                layoutEdit?.visibility = View.VISIBLE
                layoutDelete?.visibility = View.VISIBLE
            }
            layoutViewHistory?.visibility = View.VISIBLE
        } else if (couponStatus == "EXHAUSTED") {
            if (isEditAllowed) {
                layoutEdit?.visibility = View.VISIBLE
                layoutDelete?.visibility = View.VISIBLE
            }
            layoutViewHistory?.visibility = View.VISIBLE
        } else if (couponStatus == "COMING SOON") {
            if (isEditAllowed) {
                layoutEdit?.visibility = View.VISIBLE
                layoutDelete?.visibility = View.VISIBLE
            }
            layoutViewHistory?.visibility = View.VISIBLE
        } else if (couponStatus == "ACTIVE" && type == "Public") {
            if (isEditAllowed) {
                layoutEdit?.visibility = View.VISIBLE
                layoutMakeInactive?.visibility = View.VISIBLE
                layoutDelete?.visibility = View.VISIBLE
            }
            layoutShare?.visibility = View.VISIBLE
            layoutShareCoupon?.visibility = View.GONE
            layoutViewHistory?.visibility = View.VISIBLE
        } else if (couponStatus == "ACTIVE" && type == "Private") {
            if (isEditAllowed) {
                layoutEdit?.visibility = View.VISIBLE
                layoutMakeInactive?.visibility = View.VISIBLE
                layoutDelete?.visibility = View.VISIBLE
            }
            layoutShare?.visibility = View.VISIBLE
            layoutShareCoupon?.visibility = View.GONE
            layoutViewHistory?.visibility = View.VISIBLE
        }

        // Each listener captures this coupon's code, status and description, and is replaced on
        // the next bind so taps act on the coupon last shown.
        layoutShare?.setOnClickListener { onWhatsAppShareClick(couponCode, this@CouponListing, description, it) }
        layoutDelete?.setOnClickListener { onStatusActionClick(couponStatus, this@CouponListing, couponCode, it) }
        layoutMakeActive?.setOnClickListener { onMakeActiveClick(this@CouponListing, couponCode, it) }
        layoutMakeInactive?.setOnClickListener { onMakeInactiveClick(this@CouponListing, couponCode, it) }
        layoutEdit?.setOnClickListener { onEditClick(couponCode, this@CouponListing, it) }
        layoutShareCoupon?.setOnClickListener { onShareClick(couponCode, this@CouponListing, it) }
        layoutViewHistory?.setOnClickListener { onHistoryClick(couponCode, this@CouponListing, it) }
    }

    private fun onWhatsAppShareClick(couponCode: String?, couponListing: CouponListing, description: String?, it: View?) {
        try {
            val props = HashMap<String, Any>()
            props["ACTION"] = "Coupon code WhatsApp share click"
            props["couponCode"] = couponCode.toString()
            UserStoreEvents.logStoreBaseEvent(this, props)
        } catch (e: Exception) {
        }
        // The message is the app name followed by a store link built from the org code string
        // resource. ShareHelper receives it together with the coupon's description and code.
        val msg = getString(R.string.app_name) + " App : http://app-store.example/app/store?orgCode=" + getString(R.string.valmera_org_code)
        ShareHelper.getInstance().shareOnWhatsApp(couponListing, msg, description, couponCode)
    }

    private fun onStatusActionClick(couponStatus: String?, couponListing: CouponListing, couponCode: String?, it: View?) {
        // An active coupon has to be made inactive before it can be deleted
        if (couponStatus == "ACTIVE")
            showCannotDeleteDialog()
        else
            showDeleteDialog(couponCode)
    }

    // Only opens a confirmation; the presenter is called from the dialog's positive button.
    private fun onMakeActiveClick(couponListing: CouponListing, couponCode: String?, it: View?) {
        couponListing.showActiveInactiveDialog(couponCode, true)
    }

    private fun onMakeInactiveClick(couponListing: CouponListing, couponCode: String?, it: View?) {
        couponListing.showActiveInactiveDialog(couponCode, false)
    }

    private fun onEditClick(couponCode: String?, couponListing: CouponListing, it: View?) {
        try {
            val props = HashMap<String, Any>()
            props["ACTION"] = "Coupon code edit click"
            props["couponCode"] = couponCode.toString()
            UserStoreEvents.logStoreBaseEvent(this, props)
        } catch (e: Exception) {
        }
        // The sheet is dismissed before leaving, so it is not still open when the user comes back.
        bottomSheetDialog?.dismiss()
        // Reuses the creation screen in edit mode, identified by the coupon code.
        startActivity(Intent(couponListing, CouponCreateDiscountType::class.java)
                .putExtra("PARAM_EDIT_COUPON", true)
                .putExtra("PARAM_COUPON_CODE", couponCode))
    }

    private fun onShareClick(couponCode: String?, couponListing: CouponListing, it: View?) {
        try {
            val props = HashMap<String, Any>()
            props["ACTION"] = "Coupon code share click"
            props["couponCode"] = couponCode.toString()
            UserStoreEvents.logStoreBaseEvent(this, props)
        } catch (e: Exception) {
        }
        // Logs the tap and shows a coming-soon message; nothing is shared from this row.
        showToastRes(R.string.coming_soon)
        bottomSheetDialog?.dismiss()
    }

    private fun onHistoryClick(couponCode: String?, couponListing: CouponListing, it: View?) {
        try {
            val props = HashMap<String, Any>()
            props["ACTION"] = "Coupon code history click"
            props["couponCode"] = couponCode.toString()
            UserStoreEvents.logStoreBaseEvent(this, props)
        } catch (e: Exception) {
        }
        bottomSheetDialog?.dismiss()
        // The history screen gets only the coupon code; a null code is passed as is.
        val intent = Intent(couponListing, CouponHistory::class.java)
        intent.putExtra("PARAM_COUPON_CODE", couponCode)
        startActivity(intent)
    }

    fun showCannotDeleteDialog() {
        // The dialog cannot be cancelled, so the user must press its single button to close it.
        val dialog = ConfirmDialog(
                this,
                1,
                R.drawable.ic_close_cross_red_circle,
                getString(R.string.cannot_delete_coupon),
                getString(R.string.your_coupon_code_is_active_visible),
                getString(R.string.okay),
                CouponCodeCrossClick(),
                false,
                "")
        dialog.setCancelable(false)
        if (!dialog.isShowing)
            dialog.show()
    }

    fun showDeleteDialog(couponCode: String?) {
        val dialog = AlertDialog.Builder(this)
                .setMessage(getString(R.string.sure_to_delete_coupon, couponCode))
                .setCancelable(false)
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog?.dismiss()
                }
                .setPositiveButton(R.string.delete) { dialog, _ ->
                    try {
                        val props = HashMap<String, Any>()
                        props["ACTION"] = "Coupon code list delete done"
                        props["couponCode"] = couponCode.toString()
                        UserStoreEvents.logStoreBaseEvent(this, props)
                    } catch (e: Exception) {
                    }
                    // Asks the presenter to delete, then starts this activity again and closes the
                    // dialog. The later onCouponActionResult call reloads the list on success.
                    presenter.deleteCoupon(couponCode)
                    startActivity(Intent(this@CouponListing, CouponListing::class.java))
                    dialog?.dismiss()
                }.create()
        if (!dialog.isShowing)
            dialog.show()
    }

    fun showActiveInactiveDialog(couponCode: String?, makeActive: Boolean) {
        // Example: for code SAVE10 with makeActive true, the message is the prompt string, SAVE10,
        // then the active word and a question mark. The confirm button inserts the active word in
        // upper case.
        val activeStatus = if (makeActive) getString(R.string.active_small) else getString(R.string.inactive_small)
        val dialog = AlertDialog.Builder(this)
                .setMessage(getString(R.string.sure_to_make_coupon_active_inactive) + " " + couponCode + " " + activeStatus + "?")
                .setCancelable(false)
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog?.dismiss()
                }
                .setPositiveButton(getString(R.string.make_active_inactive, activeStatus.uppercase())) { dialog, _ ->
                    if (makeActive) {
                        try {
                            val props = HashMap<String, Any>()
                            props["ACTION"] = "Coupon code active done"
                            props["couponCode"] = couponCode.toString()
                            UserStoreEvents.logStoreBaseEvent(this, props)
                        } catch (e: Exception) {
                        }
                    } else {
                        try {
                            val props = HashMap<String, Any>()
                            props["ACTION"] = "Coupon code inactive done"
                            props["couponCode"] = couponCode.toString()
                            UserStoreEvents.logStoreBaseEvent(this, props)
                        } catch (e: Exception) {
                        }
                    }
                    // The same makeActive flag later comes back as status in onCouponActionResult
                    // and picks the toast.
                    presenter.makeCouponActiveInactive(couponCode, makeActive)
                    dialog?.dismiss()
                }.create()
        if (!dialog.isShowing)
            dialog.show()
    }

    // Reuses a one-item menu layout and turns its only item into a help button with its own icon
    // and title.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_single_option, menu)
        val option1 = menu.findItem(R.id.option_1)
        option1.icon = ContextCompat.getDrawable(this, R.drawable.ic_info_help)
        option1.title = getString(R.string.help)
        return true
    }

    override fun onOptionsItemSelected(menu: MenuItem): Boolean {
        when (menu.itemId) {
            android.R.id.home -> {
                // Toolbar up goes through onBackPressed, so it also returns to the home screen.
                onBackPressed()
                return true
            }
            R.id.option_1 -> {
                // Opens help through the deeplink navigator with a web view screen model, not
                // through an intent built here.
                DeeplinkNavigator.openDeeplink(this, buildHelpDeeplink())
                return true
            }
        }
        return super.onOptionsItemSelected(menu)
    }

    override fun onStop() {
        // Collapses the search view and shows the placeholder again; the stored searchQuery is not
        // cleared here.
        super.onStop()
        tv_search.visibility = View.VISIBLE
        search_view.onActionViewCollapsed()
    }

    fun buildHelpDeeplink(): DeeplinkModel {
        val model = DeeplinkModel()
        // The model's screen and first parameter select a web view page; an exception while
        // setting them is printed and the partly filled model is still returned.
        try {
            model.screen = "UTIL_WEBVIEW"
            model.paramOne = "http://coupon-help.example/"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }

    override fun onBackPressed() {
        // CLEAR_TOP returns to an existing HomeActivity in the task if there is one, and finish
        // removes this screen instead of relying on the default back behaviour.
        val intent = (Intent(this, HomeActivity::class.java))
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        // Ends the debounced search subscription so no pending result reaches the activity after
        // it is destroyed.
        searchDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        // Reloads page one with a null query whenever the activity receives a new intent, such as
        // the one started after a delete confirmation. The stored searchQuery field is left
        // unchanged.
        presenter.fetchCoupons(true,null)
        super.onNewIntent(intent)
    }

    // True while the swipe refresh indicator is not spinning
    override fun isProgressDialogShowing(): Boolean {
        // Returns false while the layout is not yet bound.
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing
    }

}
