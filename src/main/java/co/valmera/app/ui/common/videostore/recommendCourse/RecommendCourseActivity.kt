/*
 * Collects a course recommendation (a title, a message of up to 200 characters, a list of
 * recipients and an SMS flag) and passes it to the injected presenter. createIntent packs the
 * extras, and onCreate sets up the toolbar, injects and attaches the presenter, then prefills the
 * fields from those extras. Recipients come from a picker screen started with request code 169,
 * and onActivityResult adds the returned list to the adapter. The Done button checks the input
 * before calling the presenter, which answers through onRecommendSuccess or onRecommendFailed;
 * both close the screen.
 */
package co.valmera.app.ui.common.videostore.recommendCourse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt.RecommendReceiptActivity
import co.valmera.stdy.R
import kotlinx.android.synthetic.main.activity_recommend_course.*
import co.valmera.app.ui.base.ActivityComponent
import shared.app.core.ui.common.videostore.recommend.RecommendPresenter
import shared.app.core.ui.common.videostore.recommend.RecommendUserAdapter
import shared.app.core.ui.common.videostore.recommend.RecommendView
import javax.inject.Inject

class RecommendCourseActivity : BaseActivity(), RecommendUserAdapter.Listener, RecommendView {

    /**
     * Stays -1 until initViews reads EXTRA_COURSE_ID, which also falls back to -1 when the extra
     * is absent.
     */
    private var courseId: Int = -1
    private var recommendTitle: String? = null
    private var recommendMessage: String? = null
    private var progress = 0
    var recipientAdapter: RecommendUserAdapter? = null
        private set

    @Inject
    lateinit var presenter: RecommendPresenter<RecommendView>


    companion object {
        // The extra keys must match the ones initViews reads back; the two recommend strings may
        // be null, and initViews then leaves the matching fields blank.
        fun createIntent(
            context: Context, courseId: Int, title: String,
            recommendTitle: String?, recommendText: String?
        ): Intent {
            val intent = Intent(context, RecommendCourseActivity::class.java).apply {
                putExtra("EXTRA_COURSE_ID", courseId)
                putExtra("EXTRA_TITLE", title)
                putExtra("EXTRA_RECOMMEND_TITLE", recommendTitle)
                putExtra("EXTRA_RECOMMEND_MESSAGE", recommendText)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_course)
        setupToolbar()
        initPresenter()
        initViews()
    }


    private fun initPresenter() {
        // Injection has to come before onAttach, because reading the lateinit presenter before it
        // is assigned throws UninitializedPropertyAccessException.
        activityComponent?.inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.label_recommend_course)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initViews() {
        setupToolbar()
        courseId = intent.getIntExtra("EXTRA_COURSE_ID", -1)
        recommendTitle = intent.getStringExtra("EXTRA_RECOMMEND_TITLE")
        recommendMessage = intent.getStringExtra("EXTRA_RECOMMEND_MESSAGE")
        if (!TextUtils.isEmpty(recommendTitle)) {
            et_recommend_title?.setText(recommendTitle)
        }
        if (!TextUtils.isEmpty(recommendMessage)) {
            et_recommend_text?.setText(recommendMessage)
            // Prefilled text does not fire the watcher registered later in this method, so the
            // donut is updated here by hand.
            recommendMessage?.let { updateCharCount(it) }
        }
        recipientAdapter = RecommendUserAdapter(this, ArrayList(), true, this)
        rv_recipients?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_recipients?.adapter = recipientAdapter
        et_recommend_text?.movementMethod = ScrollingMovementMethod()
        iv_add_recipient?.setOnClickListener {
            // The current recipients go to the picker, and the request code 169 must match the
            // check in onActivityResult.
            startActivityForResult(
                recipientAdapter?.getRecipients()?.let { recipients ->
                    RecommendReceiptActivity.newIntent(
                        this,
                        courseId,
                        "Select Recipient",
                        1,
                        recipients
                    )
                }, 169
            )
        }
        et_recommend_text?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Runs after each edit, so the donut follows every keystroke.
                updateCharCount(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        cb_send_sms?.setOnCheckedChangeListener { compoundButton, checked -> }

        // The checks run in a fixed order (recipients, then title, then message), and only the
        // first failure shows its toast. The SMS flag is read at send time.
        b_done?.setOnClickListener {
            val recipients = recipientAdapter?.getRecipients()
            // If the adapter is null, the click does nothing and shows no toast.
            recipients ?: return@setOnClickListener
            if (recipients.isNotEmpty()) {
                if (et_recommend_title?.text.toString().isNotEmpty()) {
                    if (et_recommend_text?.text.toString().isNotEmpty()) {
                        presenter.recommendCourse(
                            courseId,
                            et_recommend_title?.text.toString(),
                            et_recommend_text?.text.toString(),
                            cb_send_sms?.isChecked == true,
                            recipients
                        )
                    } else {
                        showToast(getString(R.string.please_input_text))
                    }
                } else {
                    showToast(getString(R.string.please_input_title))
                }
            } else {
                showToast(getString(R.string.please_select_atleast_one_recipient))
            }
        }
    }

    // The message is limited to 200 characters; the donut shows the current count
    private fun updateCharCount(text: String) {
        // For empty text, the progress falls back to the progress field, which is never changed
        // from 0, and the label reads "0"; max is left as it was.
        if (TextUtils.isEmpty(text)) {
            donut_progress?.progress = progress.toFloat()
            donut_progress?.text = 0.toString()
        } else {
            // Lengths from 1 to 200 update the donut. For 150 characters, the label is "150", max
            // is 200 and progress is 150f. At 201 or more, only the toast shows and the donut
            // keeps its last value.
            if (text.length < 201) {
                donut_progress?.text = text.length.toString()
                donut_progress?.max = 200
                donut_progress?.progress = text.length.toFloat()
            } else {
                showToast(getString(R.string.max_char_limit_reached))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored.
        if (requestCode == 169 && resultCode == Activity.RESULT_OK) {
            data?.let {
                // The picker returns its selection as a serialized list under
                // "extra_selected_items".
                val recipients =
                    it.getSerializableExtra("extra_selected_items") as ArrayList<RecommendUser>?
                if (recipients != null && recipients.isNotEmpty()) {
                    // Non-empty results are passed to addRecipients; a null or empty list only
                    // shows the reminder toast.
                    recipientAdapter?.addRecipients(recipients)
                } else {
                    showToast(getString(R.string.please_select_atleast_one_recipient))
                }
            }
        }
    }

    override fun onRecommendSuccess() {
        onBackPressed()
    }

    override fun onRecommendFailed(errorMessage: String) {
        // The error is shown and then the screen closes, so the user has to start again to retry.
        showToast(errorMessage)
        onBackPressed()
    }

    override fun getViewModel(): ActivityComponent? = null
}
