/*
 * Loads one test's summary and fills the instructions screen, then passes the same test id and
 * token on to TestTakingActivity when the student starts. The request runs on an io thread and its
 * result is handled on the main thread. A failure shows a message and closes the screen. The
 * request's disposable is kept so onDestroy can clear it.
 */
package co.valmera.app.ui.student.cms.instructions

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.student.cms.taketest.TestTakingActivity
import co.valmera.stdy.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * A student reads a native test's instructions (PARAM_TEST_ID, with the test server's access token
 * PARAM_CMS_ACT): name, duration, questions, marks and the rules, then starts the test.
 */
class InstructionsActivity : BaseActivity() {

    @Inject
    lateinit var repository: DataManager

    /**
     * Holds the summary request so onDestroy can dispose it.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_instructions)
        getActivityComponent().inject(this)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.instructions)
        // A missing extra gives 0 for the id and null for the token, and both are passed on
        // unchanged to the request and to the next screen.
        val testId = intent.getIntExtra(PARAM_TEST_ID, 0)
        val cmsAccessToken = intent.getStringExtra(PARAM_CMS_ACT)
        // The start button works even before the summary arrives. It forwards both extras under
        // keys whose strings equal TestTakingActivity's own constants.
        findViewById<View>(R.id.tv_start_test).setOnClickListener {
            startActivity(Intent(this, TestTakingActivity::class.java)
                .putExtra(PARAM_TEST_ID, testId)
                .putExtra(PARAM_CMS_ACT, cmsAccessToken))
            // Because this screen finishes here, leaving the test returns to the screen below it,
            // not to these instructions.
            finish()
        }
        showLoading()
        // getCmsTest gets both the app's own access token and the test server's token.
        disposables.add(repository.getCmsTest(repository.accessToken, testId, cmsAccessToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                hideLoading()
                val test = response.data
                findViewById<TextView>(R.id.tv_test_name).text = test.testName
                findViewById<TextView>(R.id.tv_test_summary).text =
                    getString(R.string.test_summary, test.totalQuestions, test.totalMarks, test.duration)
                // Rules are numbered from 1, one per line: ["Read all", "No calculators"] becomes
                // "1. Read all\n2. No calculators".
                findViewById<TextView>(R.id.tv_instructions).text =
                    test.instructions.mapIndexed { i, line -> "${i + 1}. $line" }.joinToString("\n")
            }, { error ->
                hideLoading()
                // Only a RetrofitException can carry a server message. Any other error, or a null
                // errorMessage, falls back to the generic text.
                showError((error as? RetrofitException)?.errorMessage ?: getString(R.string.something_went_wrong))
                // The screen closes after a failure because there are no instructions to show.
                finish()
            }))
    }

    override fun getViewModel(): ActivityComponent? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Disposing the pending request keeps its callbacks from touching this screen's views after it
     * is destroyed.
     */
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /**
     * These values equal TestTakingActivity's keys, and the start button relies on that.
     */
    companion object {
        const val PARAM_TEST_ID = "PARAM_TEST_ID"
        const val PARAM_CMS_ACT = "PARAM_CMS_ACT"
    }
}
