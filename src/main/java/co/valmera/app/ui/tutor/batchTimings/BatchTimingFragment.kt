/*
 * Built by create, which puts the day and the batch details into the arguments. onCreateView reads
 * them back, injects the presenter and attaches it, and loadData asks the presenter for that day's
 * slots. The presenter answers through onTimingsLoaded or onTimingsError, and the slots live in
 * timings, which the inner adapter reads directly. Adding a class goes through the host's
 * Listener, so its result returns to the host; updating a slot is started by this fragment, and a
 * RESULT_OK reply refreshes the page. The presenter is attached in onCreateView and detached in
 * onDestroyView, following the view's life.
 */
package co.valmera.app.ui.tutor.batchTimings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.tutor.createclass.CreateClassActivity
import co.valmera.app.ui.tutor.createclass.UpdateClassActivity
import co.valmera.stdy.R
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * One weekday page of the batch-timings screen: the batch's class slots on that day (subject,
 * faculty, start and end) and, for those who may edit the batch, the button that opens the
 * create-class screen with that day chosen.
 */
class BatchTimingFragment : BaseFragment(), BatchTimingView {

    /**
     * The host starts the create-class screen, so that screen's result comes back to the host and
     * not to this page.
     */
    interface Listener {
        fun launchIntentForResult(intent: Intent)
    }

    @Inject
    lateinit var presenter: BatchTimingPresenter<BatchTimingView>

    private var listener: Listener? = null
    /**
     * -1 marks a value not given in the arguments; loadData requests nothing while the batch or
     * the day is still -1.
     */
    private var dayNumber = -1
    private var batchId = -1
    private var courseId = -1
    private var batchCode = ""
    private var batchOwnerId = -1
    private var hasEditPerm = false
    private var batchOwnerName = ""
    private var batchOwnerUid = -1
    /**
     * Kept across refreshes and refilled in place, because the adapter reads this list.
     */
    private val timings = ArrayList<Timing>()
    private var emptyView: TextView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Listener gives null, and the add button then does
        // nothing.
        listener = context as? Listener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_batch_timing, container, false)
        // Without arguments every field keeps its -1, empty or false default.
        arguments?.let {
            dayNumber = it.getInt(ARG_DAY_NUMBER, -1)
            batchId = it.getInt(ARG_BATCH_ID, -1)
            courseId = it.getInt(ARG_COURSE_ID, -1)
            batchCode = it.getString(ARG_BATCH_CODE) ?: ""
            batchOwnerId = it.getInt(ARG_OWNER_ID, -1)
            hasEditPerm = it.getBoolean(ARG_EDIT_PERM, false)
            batchOwnerName = it.getString(ARG_OWNER_NAME) ?: ""
            batchOwnerUid = it.getInt(ARG_OWNER_UID, -1)
        }
        // Injection is skipped when there is no activity component; the isInitialized checks here,
        // in loadData and in onDestroyView cover that case.
        activityComponent?.inject(this)
        if (::presenter.isInitialized) presenter.onAttach(this)
        return view
    }

    override fun setUp(view: View) {
        emptyView = view.findViewById(R.id.tv_no_timings)
        val list = view.findViewById<RecyclerView>(R.id.rv_timings)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = TimingsAdapter()
        val add = view.findViewById<Button>(R.id.btn_add_class)
        // Only users with edit permission see the button; the same flag gates taps on slots.
        add.visibility = if (hasEditPerm) View.VISIBLE else View.GONE
        add.setOnClickListener { openCreateClass() }
    }

    override fun loadData() {
        // Nothing is requested unless the presenter was injected and both ids came through the
        // arguments.
        if (::presenter.isInitialized && batchId != -1 && dayNumber != -1) {
            presenter.loadTimings(batchId, dayNumber)
        }
    }

    override fun onTimingsLoaded(timings: ArrayList<Timing>) {
        setDataLoaded(true)
        this.timings.clear()
        this.timings.addAll(timings)
        // The adapter is reached through the view, which is null once the view is gone, so a late
        // reply only updates the list held here.
        view?.findViewById<RecyclerView>(R.id.rv_timings)?.adapter?.notifyDataSetChanged()
        // The check uses the new list, so an empty day shows the no-timings text.
        emptyView?.visibility = if (timings.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onTimingsError() {
        showErrorRes(R.string.error_in_displaying_timings)
    }

    /** The batch's extras that the create- and update-class screens read. */
    private fun classIntent(screen: Class<*>): Intent {
        val intent = Intent(requireContext(), screen)
        // Both class screens get the same batch extras under BatchTimingActivity's keys.
        intent.putExtra(BatchTimingActivity.PARAM_BATCH_CODE, batchCode)
        intent.putExtra(BatchTimingActivity.PARAM_BATCH_ID, batchId)
        intent.putExtra(BatchTimingActivity.PARAM_COURSE_ID, courseId)
        intent.putExtra(BatchTimingActivity.PARAM_BATCH_OWNER_ID, batchOwnerId)
        intent.putExtra(BatchTimingActivity.PARAM_BATCH_OWNER_NAME, batchOwnerName)
        intent.putExtra(BatchTimingActivity.PARAM_BATCH_OWNER_UID, batchOwnerUid)
        return intent
    }

    private fun openCreateClass() {
        val intent = classIntent(CreateClassActivity::class.java)
        // The day is sent both as its number and as its English name from dayName.
        intent.putExtra("PARAM_DAY_SELECTED", dayNumber)
        intent.putExtra("PARAM_DAY_SELECTED_STR", dayName(dayNumber))
        listener?.launchIntentForResult(intent)
    }

    /** A slot tapped by one who may edit the batch opens it in the update-class screen. */
    private fun openUpdateClass(timing: Timing) {
        val intent = classIntent(UpdateClassActivity::class.java)
        intent.putExtra("PARAM_TIMING", timing)
        // Started from the fragment, so the reply comes to onActivityResult here with this request
        // code.
        startActivityForResult(intent, RC_UPDATE_CLASS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a saved update (RESULT_OK) reloads; cancelling leaves the list as it is.
        if (requestCode == RC_UPDATE_CLASS && resultCode == Activity.RESULT_OK) refreshData()
    }

    override fun onDestroyView() {
        if (::presenter.isInitialized) presenter.onDetach()
        super.onDestroyView()
    }

    private inner class TimingsAdapter : RecyclerView.Adapter<TimingsAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val subject: TextView = view.findViewById(R.id.tv_subject)
            val faculty: TextView = view.findViewById(R.id.tv_faculty)
            val time: TextView = view.findViewById(R.id.tv_time)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_batch_timing, parent, false))

        override fun getItemCount() = timings.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val timing = timings[position]
            holder.subject.text = timing.subjectName
            holder.faculty.text = timing.facultyName
            holder.time.text = getString(R.string.timing_start_end, shortTime(timing.start), shortTime(timing.end))
            // The tap listener is set on every row but acts only with edit permission.
            holder.itemView.setOnClickListener { if (hasEditPerm) openUpdateClass(timing) }
        }
    }

    companion object {
        /**
         * The request code for the update screen, used to pick out its result in onActivityResult.
         */
        private const val RC_UPDATE_CLASS = 4102
        private const val ARG_DAY_NUMBER = "ARG_DAY_NUMBER"
        private const val ARG_BATCH_ID = "ARG_BATCH_ID"
        private const val ARG_COURSE_ID = "ARG_COURSE_ID"
        private const val ARG_BATCH_CODE = "ARG_BATCH_CODE"
        private const val ARG_OWNER_ID = "ARG_OWNER_ID"
        private const val ARG_EDIT_PERM = "ARG_EDIT_PERM"
        private const val ARG_OWNER_NAME = "ARG_OWNER_NAME"
        private const val ARG_OWNER_UID = "ARG_OWNER_UID"

        fun create(dayNumber: Int, batchId: Int, courseId: Int, batchCode: String, batchOwnerId: Int,
                   hasEditPerm: Boolean, batchOwnerName: String, batchOwnerUid: Int): BatchTimingFragment {
            return BatchTimingFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_DAY_NUMBER, dayNumber)
                    putInt(ARG_BATCH_ID, batchId)
                    putInt(ARG_COURSE_ID, courseId)
                    putString(ARG_BATCH_CODE, batchCode)
                    putInt(ARG_OWNER_ID, batchOwnerId)
                    putBoolean(ARG_EDIT_PERM, hasEditPerm)
                    putString(ARG_OWNER_NAME, batchOwnerName)
                    putInt(ARG_OWNER_UID, batchOwnerUid)
                }
            }
        }

        /**
         * The weekday's name for a day number (0 = Sunday, as the timings and the create-class
         * screen count them).
         */
        fun dayName(dayNumber: Int): String {
            val calendar = Calendar.getInstance()
            // DAY_OF_WEEK counts from SUNDAY, so adding dayNumber maps 0 to Sunday, 3 to Wednesday
            // and 6 to Saturday.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY + dayNumber)
            // Names are always in English, whatever the device locale.
            return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH) ?: ""
        }

        /**
         * "HH:mm" of a server time of day ("HH:mm:ss"); other text is shown as it is.
         */
        fun shortTime(time: String?): String {
            if (time == null) return ""
            // Only times with exactly two-digit hours, minutes and seconds are cut: "09:30:00"
            // gives "09:30", while "9:30:00" and "09:30" are returned unchanged.
            return if (Regex("\\d{2}:\\d{2}:\\d{2}").matches(time)) time.substring(0, 5) else time
        }
    }
}
