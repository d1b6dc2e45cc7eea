/*
 * Hosts the shared contact picker and turns its answer into an activity result. The first picked
 * contact becomes the result only when the caller asked with IS_FROM_ADD_EDIT_PARENT. Every other
 * outcome, including the up button and an empty pick, returns RESULT_CANCELED and closes the
 * screen.
 */
package co.valmera.app.ui.tutor.studentDetails.addparent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.selectcontacts.SelectContactsFragment
import co.valmera.stdy.R

/**
 * Picks one of the phone's contacts as a parent. Opened with IS_FROM_ADD_EDIT_PARENT, it hands the
 * contact's name and number back ("name", "number") to the add/edit-parent screen.
 */
class AddParentFromContactsActivity : BaseActivity(), SelectContactsFragment.OnFragmentInteractionListener {

    override fun getViewModel(): ActivityComponent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_parent_from_contacts)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.add_parent)
        // The fragment is looked up by tag first, so after a recreation the restored picker is
        // reused and a second one is not stacked on it.
        if (supportFragmentManager.findFragmentByTag(SelectContactsFragment.TAG) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.frame_layout, SelectContactsFragment.newInstance(true), SelectContactsFragment.TAG)
                .commit()
        }
    }

    override fun onContactsSelected(contactList: ArrayList<ContactModel>) {
        // Only the first contact is used; an empty list counts as a cancel.
        val contact = contactList.firstOrNull()
        if (contact == null) {
            cancel()
            return
        }
        if (intent.getBooleanExtra("IS_FROM_ADD_EDIT_PARENT", false)) {
            setResult(Activity.RESULT_OK, Intent().putExtra("name", contact.name).putExtra("number", contact.mobile))
        } else {
            // A caller without the flag gets no contact data, even when one was picked.
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    override fun onCancelled() {
        // The fragment calls this at the end of its setup: the picker stays open.
    }

    /**
     * Shared by the up button and an empty pick.
     */
    private fun cancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            cancel()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
