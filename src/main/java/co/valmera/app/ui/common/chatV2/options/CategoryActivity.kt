/*
 * Hosts a bottom sheet for choosing categories and passes events between that sheet and a
 * presenter. onCreate attaches the presenter, shows the sheet and then requests categories.
 * Responses and loading state are forwarded to the sheet. Selections from the sheet go to
 * submitCategories or updateCategories. onJoinSuccess closes the sheet and shows a thank-you
 * dialog whose button finishes the activity and navigates by deep link.
 */
package co.valmera.app.ui.common.chatV2.options

import android.os.Bundle
import android.text.TextUtils
import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import app.common.DeepLinkNavigator.DeeplinkNavigator
import co.valmera.app.ui.base.ActivityComponent
import shared.app.main.ui.common.chatv2.options.CategoriesSheet
import shared.app.main.ui.common.chatv2.options.CategoryPresenter
import shared.app.main.ui.common.chatv2.options.CategoryView
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog
import javax.inject.Inject

class CategoryActivity : BaseActivity(), CategoriesSheet.Listener, CategoryView {

    /**
     * Written only by onCategoriesUpdated, which clears and refills it so it matches the latest
     * set from the sheet.
     */
    private var selectedCategories: HashSet<Category> = HashSet()
    private var categoriesSheet: CategoriesSheet? = null

    @Inject
    lateinit var presenter: CategoryPresenter<CategoryView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_categories)

        // Injection must come before any use of the presenter. onAttach comes before
        // fetchCategories, so the response can reach this view.
        activityComponent.inject(this)
        presenter.onAttach(this)

        categoriesSheet = CategoriesSheet(this)
        categoriesSheet?.show(supportFragmentManager, "OptionsBottomSheet")

        presenter.fetchCategories()
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    /**
     * Back inside the sheet reloads the categories instead of closing the screen.
     */
    override fun onBackClicked() {
        presenter.fetchCategories()
    }

    override fun onCloseRequested() {
        finish()
    }

    override fun onCategoriesChanged(selectedItems: HashSet<Category>) {
        presenter.submitCategories(selectedItems)
    }

    override fun onCategoriesUpdated(selectedItems: HashSet<Category>) {
        this.selectedCategories.clear()
        this.selectedCategories.addAll(selectedItems)
        presenter.updateCategories(selectedCategories)
    }

    override fun onCategoryResponse(response: CategoryResponseModel.CategoryResponse) {
        categoriesSheet?.onCategoryResponse(response)
    }

    override fun onCategoriesSelected(selectedItems: HashSet<Category>) {
        presenter.submitCategories(selectedItems)
    }

    override fun onLoadingStarted() {
        categoriesSheet?.onLoadingStarted()
    }

    override fun onLoadingFinished() {
        categoriesSheet?.onLoadingFinished()
    }

    override fun onJoinSuccess(initialMessage: String?, deeplinkModel: DeeplinkModel?) {
        categoriesSheet?.dismiss()
        // For example, the thank-you string, then the current user's name, then "!".
        val title = getString(R.string.thankyou_with_comma) + presenter.getCurrentUser().name + "!"
        // Falls back to the default text when the message is null or empty, so the !! is reached
        // only for non-empty text.
        val desc = if (TextUtils.isEmpty(initialMessage)) getString(R.string.we_will_add_you_community_gp) else initialMessage!!
        ConfirmDialog(this@CategoryActivity, 3, R.drawable.ic_publish_dialog,
            title, desc, getString(R.string.okay), object : ConfirmDialog.ConfirmDialogListener {
                override fun onPositiveClick(type: Int) {
                    finish()
                    // With no deep link from the join, a new model that points at the chats screen
                    // is built; both branches pass the current user's type.
                    if(deeplinkModel == null){
                        val deeplinkModel = DeeplinkModel()
                        deeplinkModel.screen = "SCREEN_CHATS"
                        DeeplinkNavigator.navigate(this@CategoryActivity, deeplinkModel, presenter.getCurrentUser().type)
                    } else {
                        DeeplinkNavigator.navigate(this@CategoryActivity, deeplinkModel, presenter.getCurrentUser().type)
                    }
                }

                override fun onNegativeClick(type: Int) {

                }
            }, false).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the onAttach call in onCreate.
        presenter.onDetach()
    }
}
