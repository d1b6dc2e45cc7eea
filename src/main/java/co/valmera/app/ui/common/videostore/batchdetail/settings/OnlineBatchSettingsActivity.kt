/*
 * Settings screen for a single batch, identified by the "PARAM_BATCH_CODE" extra. Reorder opens
 * BatchTabsSettingsActivity with the same code. Delete shows a confirm dialog, and its positive
 * button asks the presenter to delete the batch. The presenter answers through
 * onBatchDeleteResult: a non-null message is shown in an alert, while null sets result code 70 and
 * closes the screen. onCreate sets the batch code before attaching the presenter, and the click
 * handlers read that code later.
 */
package co.valmera.app.ui.common.videostore.batchdetail.settings

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import app.common.AppConstants
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings.BatchTabsSettingsActivity
import co.valmera.stdy.R
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment
import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener
import co.valmera.app.ui.common.videostore.batchdetail.settings.OnlineBatchSettingsPresenter
import co.valmera.app.ui.common.videostore.batchdetail.settings.OnlineBatchSettingsView
import javax.inject.Inject

class OnlineBatchSettingsActivity : BaseActivity(), OnlineBatchSettingsView {

    /**
     * Injected in attachPresenter, then bound to this view through onAttach so it can call
     * onBatchDeleteResult.
     */
    @Inject
    lateinit var presenter: OnlineBatchSettingsPresenter<OnlineBatchSettingsView>

    /**
     * Set in onCreate from the intent; when the extra is missing it is never assigned, and reading
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var batchCode: String

    private fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }


    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = getString(R.string.settings)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    fun setBatchCode(code: String) {
        this.batchCode = code
    }

    fun getBatchCode(): String {
        return batchCode
    }

    /**
     * Sets up the toolbar as well as the two row click handlers.
     */
    private fun setupClickListeners() {
        setupToolbar()
        findViewById<LinearLayout>(R.id.ll_reorder_tabs).setOnClickListener { onBatchTabsOderClicked() }
        findViewById<LinearLayout>(R.id.ll_delete).setOnClickListener {
            AppConstants.trackEvent(this@OnlineBatchSettingsActivity, "Online batch delete")
            showDeleteConfirmation()
        }
    }

    /**
     * Forwards the current batch code under the same "PARAM_BATCH_CODE" key.
     */
    fun onBatchTabsOderClicked() {
        startActivity(
            Intent(
                this,
                BatchTabsSettingsActivity::class.java
            ).putExtra("PARAM_BATCH_CODE", getBatchCode()))
    }

    fun showDeleteConfirmation() {
        val confirmDialog = ConfirmDialogFragment.newInstance(getString(R.string.cancel), getString(R.string.delete_batch),
            getString(R.string.delete_batch_with_que_mark), getString(R.string.all_students_attedance_will_be_deleted))
        // The listener holds both the dialog and this activity, so it can call the presenter and
        // then dismiss the dialog.
        confirmDialog.setListener(DeleteConfirmListener(confirmDialog, this@OnlineBatchSettingsActivity))
        confirmDialog.show(this@OnlineBatchSettingsActivity.supportFragmentManager, ConfirmDialogFragment.TAG)
    }

    /**
     * Declared as a nested rather than inner class, so it reaches the presenter and batch code
     * only through the activity it was given.
     */
    class DeleteConfirmListener(private val dialog: ConfirmDialogFragment, private val activity: OnlineBatchSettingsActivity) : ConfirmDialogListener {
        override fun onPositiveClick() {
            activity.presenter.deleteBatch(activity.getBatchCode())
            dialog.dismiss()
        }

        override fun onNegativeClick() {
            dialog.dismiss()
        }
    }

    /**
     * A null message means the delete succeeded, and any non-null value is shown to the user as
     * text.
     */
    override fun onBatchDeleteResult(s: String?) {
        s?.let {
            AlertDialog.Builder(this@OnlineBatchSettingsActivity).setMessage(it)
                    .setNeutralButton(R.string.ok) { dialog, which -> dialog.dismiss() }
                    .setCancelable(true)
                    .create()
                    .show()
        } ?: run {
            // no error: report the deletion to the caller
            setResult(70)
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_batch_settings)
        // Without a batch code the activity calls finish().
        intent?.getStringExtra("PARAM_BATCH_CODE")?.let {
            setBatchCode(it)
        } ?: run {
            finish()
        }
        attachPresenter()
        setupClickListeners()
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true without inflating anything, so the options menu stays empty and the toolbar
     * shows only the up arrow.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
