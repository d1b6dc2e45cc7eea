/*
 * Shows a toolbar with an up arrow, titled from title_student_groups, and hosts one
 * ChatsListFragment created by newInstanceWithType(true, 2). The activity acts as the fragment's
 * FragmentInteractionListener but adds no members of its own for it. The fragment is added only on
 * a fresh start, so a recreated activity keeps the fragment the fragment manager restored.
 */
package co.valmera.app.ui.tutor.home.chatslist

import android.os.Bundle
import android.view.MenuItem
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import kotlinx.android.synthetic.main.activity_student_groups.*

@Suppress("DEPRECATION")
class StudentGroupsActivity : BaseActivity(), ChatsListFragment.FragmentInteractionListener {

    fun setUpToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_student_groups)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_groups)
        setUpToolbar()
        // Hosts a single ChatsListFragment in frameLayout; add and commit are used as the transaction
        // calls and are left as they stand.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(
                R.id.frameLayout,
                ChatsListFragment.newInstanceWithType(true, 2))
                .commit()
    }

    // The toolbar's up arrow acts as a back press and is consumed here; any other item falls
    // through to the superclass.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Reports no view model component to BaseActivity, and isApiWorkPending below always answers
    // false.
    override fun getViewModel(): ActivityComponent? = null

    override fun isApiWorkPending(): Boolean {
        return false
    }


}
