/*
 * Hosts a single screen chosen by intent extras. EXTRA_PARAM_ONE names the screen type,
 * EXTRA_PARAM_TWO gives the toolbar title, and EXTRA_PARAM_THREE is a parameter for the dynamic
 * fragments. onCreate picks a fragment for the type and the user's role, puts it in the container
 * and sets whether the shared floating button is visible. A click on that button is forwarded to
 * whichever fragment sits first in the fragment manager, and an analytics event is logged. The
 * listener interfaces let the hosted batches, timetable and chat fragments call back into this
 * activity.
 */
package co.valmera.app.ui.common.dynamicscreen

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import androidx.fragment.app.Fragment
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.student.dashboard.StudentDashboardFragment
import co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment
import co.valmera.app.ui.tutor.home.dashboard.DashboardFragment
import co.valmera.app.ui.tutor.home.timetable.list.TimeTableFragment
import co.valmera.stdy.R
import app.analytics.Analytics
import app.analytics.AnalyticsHelper
import co.valmera.app.ui.base.ActivityComponent
import core.app.main.ui.base.CouponHelpView
import core.app.main.ui.common.dynamic.DynamicFragment
import core.app.main.ui.common.dynamicscreen.DynamicScreenPresenter
import core.app.main.ui.common.store.ScreenFactory
import core.app.main.ui.common.store.StoreFragment
import core.app.main.ui.student.home.batches.StudentBatchesFragment
import core.app.main.ui.tutor.home.batches.TutorBatchesFragment
import app.common.CrashLogger
import javax.inject.Inject
import kotlinx.android.synthetic.main.layout_dynamic_screen.*

class DynamicScreenActivity : BaseActivity(), CouponHelpView, StudentBatchesFragment.StudentBatchesListener, TutorBatchesFragment.TutorBatchesListener, TimeTableFragment.OnFragmentInteractionListener,
    ChatsListFragment.FragmentInteractionListener {

    // Injected in onCreate before any of the presenter's role checks run.
    @Inject
    lateinit var presenter: DynamicScreenPresenter<CouponHelpView>

    // title, screenType and screenParam are filled only when EXTRA_PARAM_ONE is present; otherwise
    // they stay null.
    private var title: String? = null
    private var screenType: String? = null
    private var screenParam: String? = null

    companion object {

    }

    // Null arguments are left out of the map. For example, screenName SCREEN_CHATS with a null
    // source logs only ACTION and screen name.
    private fun trackScreenOpen(screenName: String?, source: String?) {
        val map = HashMap<String, Any>()
        map["ACTION"] = "Dynamic Screen"
        if (screenName != null)
            map["screen name"] = screenName
        if (source != null)
            map["source"] = source
        AnalyticsHelper.logEvent(map, this)
    }

    // Uses fragments[0], the fragment placed by the replace call in onCreate, and calls that
    // fragment's own create action. fromScreen is set only for the four known fragment types; for
    // any other fragment the event is still sent with an empty map. Any exception is logged and
    // not rethrown.
    private fun trackFabAction() {
        try {
            val map = HashMap<String, Any>()
            if (supportFragmentManager.fragments.size > 0) {
                val fragment = supportFragmentManager.fragments[0]
                if (null != fragment) {
                    if (fragment is TutorBatchesFragment) {
                        map["fromScreen"] = "BATCHES"
                        fragment.onFabClicked()
                    } else if (fragment is StudentBatchesFragment) {
                        map["fromScreen"] = "BATCHES"
                        fragment.onFabClicked()
                    } else if (fragment is TimeTableFragment) {
                        map["fromScreen"] = "TIMETABLE"
                        fragment.onCreateEventClicked()
                    } else if (fragment is ChatsListFragment) {
                        map["fromScreen"] = "CHAT"
                        // The chats fragment has no direct method here, so its own chat button is
                        // clicked in code.
                        fragment.fabChat.performClick()
                    }
                }
            }
            Analytics.trackTabEvent(this, map)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dynamic_screen)
        activityComponent.inject(this)
        presenter.onAttach(this)

        // finish() does not return from onCreate. Without the extra, the code below still runs
        // with screenType null, which selects no fragment.
        if (intent.hasExtra("EXTRA_PARAM_ONE")) {
            screenType = intent.getStringExtra("EXTRA_PARAM_ONE")
            title = intent.getStringExtra("EXTRA_PARAM_TWO")
            screenParam = intent.getStringExtra("EXTRA_PARAM_THREE")
            // The screen-open event is logged only for tutor users.
            if (presenter.isTutorUser())
                trackScreenOpen(screenType, intent.getStringExtra("EXTRA_PARAM_SOURCE"))
        } else {
            showToastRes(R.string.some_error_occurred)
            finish()
        }


        setSupportActionBar(toolbar)
        // A null or empty title shows as an empty toolbar title.
        supportActionBar?.title = if (!TextUtils.isEmpty(title)) title else ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Each known type maps to a fragment and a tag. SCREEN_HOME and SCREEN_BATCHES share a
        // branch and both use the tag SCREEN_BATCHES. An unknown or null type gives null, leaving
        // the container empty and the button as the layout defines it.
        val screenFragmentAndTag: Pair<Fragment, String>? = when (screenType) {
            "SCREEN_HOME", "SCREEN_BATCHES" -> {
                fabDynamicScreen.show()
                if (presenter.isTutorUser())
                    Pair(TutorBatchesFragment.newInstance(null, null, true), "SCREEN_BATCHES")
                else
                    Pair(StudentBatchesFragment.newInstance(null, null, true), "SCREEN_BATCHES")
            }
            "SCREEN_STORE" -> {
                fabDynamicScreen.hide()
                Pair(StoreFragment.newInstance(true), "SCREEN_STORE")
            }
            "SCREEN_DYNAMIC" -> {
                fabDynamicScreen.hide()
                Pair(DynamicFragment.newInstance(screenParam, null, true), "SCREEN_DYNAMIC")
            }
            "SCREEN_DYNAMIC_STORE" -> {
                fabDynamicScreen.hide()
                Pair(ScreenFactory.newInstance(screenParam, "", true), "SCREEN_DYNAMIC_STORE")
            }
            "SCREEN_TIMETABLE" -> {
                // On the timetable and chats screens only tutors get the floating button.
                if (presenter.isTutorUser())
                    fabDynamicScreen.show()
                else
                    fabDynamicScreen.hide()
                Pair(TimeTableFragment.newInstanceWithApiWork(true), "SCREEN_TIMETABLE")
            }
            "SCREEN_CHATS" -> {
                if (presenter.isTutorUser())
                    fabDynamicScreen.show()
                else
                    fabDynamicScreen.hide()
                Pair(ChatsListFragment.newInstance(true), "SCREEN_CHATS")
            }
            "SCREEN_REPORTS" -> {
                // On the reports screen the button is always hidden, and the user's role picks the
                // tutor dashboard or the student dashboard.
                fabDynamicScreen.hide()
                if (presenter.isTutorUser())
                    Pair(DashboardFragment.newInstanceWithApiWork(true), "SCREEN_REPORTS")
                else
                    Pair(StudentDashboardFragment.newInstance(), "SCREEN_REPORTS")
            }
            else -> {
                null
            }
        }

        // replace swaps out anything already in the container. commit schedules the change instead
        // of applying it at once.
        screenFragmentAndTag?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.containerDynamicScreen, it.first, it.second)
                .commit()
        }
        // The click handler is set whatever the screen type; the button is visible only where a
        // branch above showed it.
        fabDynamicScreen.setOnClickListener {
            trackFabAction()
        }
    }

    override fun isApiWorkPending() = false

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts the same as the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun getViewModel(): ActivityComponent? = null
}
