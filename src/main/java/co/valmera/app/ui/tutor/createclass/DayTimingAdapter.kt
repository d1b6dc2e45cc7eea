/*
 * Shows each day of a class with one row per time slot, rebuilt from the day's timing list on
 * every bind. Clicks on a start or end time, and on the remove icon, go to the Listener with the
 * day and its positions. The owner then writes the changed day back through updateTiming or
 * replaces the whole list with updateDays. getSelectedDays gives the selected days for saving.
 */
package co.valmera.app.ui.tutor.createclass

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.DateUtils2
import co.valmera.app.data.model.days.DayV2
import co.valmera.stdy.R

/**
 * The selected weekdays of a new class, each with its slots' start and end times; a time opens
 * the picker through the listener, the remove button unselects the day.
 */
class DayTimingAdapter(private val days: ArrayList<DayV2>, private val listener: Listener) :
        RecyclerView.Adapter<DayTimingAdapter.DayTimingViewHolder>() {

    interface Listener {
        fun onDayToggled(dayIndex: Int, dayString: String?)

        fun onTimingClicked(day: DayV2, timingIndex: Int, dayPosition: Int, isStart: Boolean)
    }

    /**
     * Returns a new list holding the same day objects.
     */
    fun getSelectedDays(): ArrayList<DayV2> = ArrayList(days.filter { it.isSelected })

    fun updateDays(newDays: Collection<DayV2>) {
        days.clear()
        days.addAll(newDays)
        notifyDataSetChanged()
    }

    fun updateTiming(day: DayV2, position: Int) {
        // Positions outside the list, such as -1 from a holder that is no longer laid out, are
        // ignored.
        if (position in days.indices) {
            days[position] = day
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int = days.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayTimingViewHolder =
            DayTimingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_day_timing, parent, false))

    override fun onBindViewHolder(holder: DayTimingViewHolder, position: Int) {
        val day = days[position]
        holder.dayName.text = day.dayText
        // The listener gets the day's number as its index, not the adapter position.
        holder.remove.setOnClickListener { listener.onDayToggled(day.dayNumber, day.dayText) }
        // Recycled holders keep their old rows, so the rows are cleared before this day's slots
        // are added.
        holder.slots.removeAllViews()
        val inflater = LayoutInflater.from(holder.itemView.context)
        day.timingList.forEachIndexed { index, slot ->
            val row = inflater.inflate(R.layout.item_day_timing_slot, holder.slots, false)
            val start = row.findViewById<TextView>(R.id.tv_slot_start_time)
            val end = row.findViewById<TextView>(R.id.tv_slot_end_time)
            start.text = timeText(slot.dayStartTime, start)
            end.text = timeText(slot.dayEndTime, end)
            // adapterPosition is read at click time, so the position is current even if items
            // moved after binding.
            start.setOnClickListener { listener.onTimingClicked(day, index, holder.adapterPosition, true) }
            end.setOnClickListener { listener.onTimingClicked(day, index, holder.adapterPosition, false) }
            holder.slots.addView(row)
        }
    }

    /**
     * A time not yet picked shows the view's hint.
     */
    private fun timeText(time: String?, view: TextView): String =
            if (time.isNullOrEmpty()) view.context.getString(R.string.select_time) else DateUtils2.formatTime(time)

    /**
     * Finds the three views once per holder, so binds don't search the layout again.
     */
    class DayTimingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dayName: TextView = view.findViewById(R.id.tv_day_name)
        val remove: ImageView = view.findViewById(R.id.iv_remove_day)
        val slots: LinearLayout = view.findViewById(R.id.ll_day_slots)
    }
}
