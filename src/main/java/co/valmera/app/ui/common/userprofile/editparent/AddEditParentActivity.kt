/*
 * Adds a parent to a student or edits an existing parent's name. A phone number passed in the
 * intent switches on edit mode: the number is normalized and locked, and the contacts shortcut
 * stays hidden. In add mode the user can pick a contact, whose result is normalized the same way
 * and copied into the fields. Saving validates the fields, then calls the presenter's editParent
 * or addParent. The presenter reports back through onParentSaved, which returns RESULT_OK.
 */
package co.valmera.app.ui.common.userprofile.editparent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View

import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.studentDetails.addparent.AddParentFromContactsActivity
import co.valmera.stdy.R

import kotlinx.android.synthetic.main.activity_add_edit_parent.*
import co.valmera.app.ui.base.ActivityComponent
import shared.app.core.ui.common.userprofile.editparent.AddParentPresenter
import shared.app.core.ui.common.userprofile.editparent.AddParentView
import app.common.AppConstants.UserRole
import app.common.DateUtils2

import javax.inject.Inject

class AddEditParentActivity : BaseActivity(), AddParentView {

    @Inject
    lateinit var presenter: AddParentPresenter<AddParentView>

    /**
     * Both ids stay at -1 when the launching intent omits them.
     */
    private var studentId: Int? = -1
    private var parentId: Int? = -1
    private var userName: String? = ""
    private var userNumber: String? = ""
    private var isEditMode:Boolean = false

    companion object {
        private const val EXTRA_STUDENT_ID = "EXTRA_STUDENT_ID"
        private const val EXTRA_PARENT_ID = "EXTRA_PARENT_ID"
        private const val EXTRA_USER_NAME = "EXTRA_USER_NAME"
        private const val EXTRA_USER_NUMBER = "EXTRA_USER_NUMBER"
        private const val RC_ADD_FROM_CONTACTS = 101
        private const val INTENT_EXTRA_NAME = "name"
        private const val INTENT_EXTRA_NUMBER = "number"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_edit_parent)
        setupPresenter()

        studentId = intent.getIntExtra(EXTRA_STUDENT_ID, -1)
        parentId = intent.getIntExtra(EXTRA_PARENT_ID, -1)
        userName = intent.getStringExtra(EXTRA_USER_NAME)
        userNumber = intent.getStringExtra(EXTRA_USER_NUMBER)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        
        etName?.setText(userName)
        
        if (!TextUtils.isEmpty(userNumber)) {
            // Keeps digits only and strips a leading 91 from 12-digit numbers. For example, "+91
            // 98765 43210" becomes "919876543210" and then "9876543210".
            userNumber = userNumber?.replace(Regex("[^0-9]"), "")?.trim()
            //remove country code
            if (userNumber!!.length > 10 && userNumber!!.startsWith("91") && userNumber!!.length == 12) {
                userNumber = userNumber?.substring(2)
            }
            //setup edit mode if number is passed
            etNumber?.setText(userNumber)
            // In edit mode the number can't be changed, so only the name is editable.
            etNumber?.isEnabled = false
            etNumber?.setBackgroundResource(R.drawable.shape_rectangle_disabled)
            isEditMode = true
            supportActionBar?.title = getString(R.string.edit_parent)
        } else {
            isEditMode = false
            supportActionBar?.title = getString(R.string.add_parent)
            etNumber?.setBackgroundResource(R.drawable.shape_rectangle_gray_outline_r2)
            // The contacts shortcut and banner appear only when adding a new parent.
            llAddFromContacts.visibility = View.VISIBLE
            tvBanner.visibility = View.VISIBLE
        }

        llAddFromContacts.setOnClickListener { openContacts(it) }
        btnSave.setOnClickListener { attemptSave(it) }
        btnCancel.setOnClickListener { onCancelClicked(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    
    private fun openContacts(it: View?) {
        val intent = Intent(this, AddParentFromContactsActivity::class.java)
        // Tells the contacts screen it was opened from here, and its result returns to
        // onActivityResult under RC_ADD_FROM_CONTACTS.
        intent.putExtra("IS_FROM_ADD_EDIT_PARENT", true)
        startActivityForResult(intent, RC_ADD_FROM_CONTACTS)
    }

    private fun onCancelClicked(view: View) {
       onBackPressed()
    }

    fun fillFields(name: String, mobile: String) {
        etName.setText(name)
        etNumber.setText(mobile)
    }

    /**
     * Checks run in a fixed order and only the first failure is shown. Name and number must be
     * non-empty, the name must be at least 3 characters, and the number exactly 10 characters.
     * Edit mode sends parentId and the PARENT role, while add mode sends studentId, with -1 if
     * either is null.
     */
    private fun attemptSave(it: View?) {
        hideKeyboard()
        if (TextUtils.isEmpty(etName.text)) {
            showMessage(getString(R.string.name_cant_be_empty))
        } else if (TextUtils.isEmpty(etNumber.text)) {
            showMessage(getString(R.string.mobile_no_cant_be_empty))
        } else if (etName.text?.length!! < 3) {
            showMessage(getString(R.string.name_should_be_at_least_3_char))
        } else if (etNumber.text?.length!! != 10) {
            showMessage(getString(R.string.mobile_should_be_10_digits))
        } else {
            if(isEditMode)
                presenter.editParent(etName.text.toString(), etNumber.text.toString(), parentId?:-1, UserRole.PARENT.value)
            else
                presenter.addParent(etName.text.toString(), etNumber.text.toString(), studentId?:-1)
        }
    }

    override fun onParentSaved() {
        // Signals success to the launching activity before closing.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun setupPresenter() {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
    }

    override fun getCountryZipCode2(): String {
        // Delegates the country code lookup to DateUtils2 with this activity as context.
        return DateUtils2.getCountryZipCode(this);
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            RC_ADD_FROM_CONTACTS -> {
                // Cancelled results, or results missing either extra, leave the fields untouched.
                // A picked contact is normalized like an incoming number. fillFields does not
                // change isEditMode, so a save afterwards still goes through addParent.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.hasExtra(INTENT_EXTRA_NAME) && data.hasExtra(INTENT_EXTRA_NUMBER)) {
                        val name = data.getStringExtra(INTENT_EXTRA_NAME)
                        var number = data.getStringExtra(INTENT_EXTRA_NUMBER)
                            ?.replace(Regex("[^0-9]"), "")?.trim()

                        //remove country code
                        if (number != null && number.length > 10 && number.startsWith("91") && number.length == 12) {
                            number = number.substring(2)
                        }

                        if (name != null && number != null)
                            fillFields(name, number)
                    }
                }
            }
        }

    }

}
