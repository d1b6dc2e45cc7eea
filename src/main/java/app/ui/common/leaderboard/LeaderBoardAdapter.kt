/*
 * Turns one page of leaderboard entries into rows, and gives the fragment's share text through
 * describe. setEntries replaces the whole list. The marks column is cut from describe's output, so
 * the share line and the row always show marks the same way.
 */
package app.ui.common.leaderboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.tests.leaderboard.LeaderBoardResponse
import co.valmera.stdy.R

/**
 * The rows of a leaderboard page: rank, name and marks.
 */
class LeaderBoardAdapter : RecyclerView.Adapter<LeaderBoardAdapter.RankHolder>() {

    companion object {
        /** "1. Name - 45/50"; marks are left out when the server sent none. */
        fun describe(entry: LeaderBoardResponse.Entry): String {
            // An entry without marks ends right after the name, with no " - ". A null name shows
            // as empty.
            val marks = entry.marks ?: return "${entry.rank}. ${entry.name ?: ""}"
            val max = entry.maxMarks
            return "${entry.rank}. ${entry.name ?: ""} - ${format(marks)}" + (if (max != null) "/${format(max)}" else "")
        }

        /**
         * Whole numbers lose their fraction, so 45.0 prints as "45" while 45.5 stays "45.5".
         */
        private fun format(value: Double): String =
            if (value == Math.floor(value)) value.toLong().toString() else value.toString()
    }

    private val entries = ArrayList<LeaderBoardResponse.Entry>()

    fun setEntries(items: List<LeaderBoardResponse.Entry>) {
        entries.clear()
        entries.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankHolder =
        RankHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_leader_board, parent, false))

    override fun onBindViewHolder(holder: RankHolder, position: Int) {
        val entry = entries[position]
        holder.rank.text = entry.rank.toString()
        holder.name.text = entry.name
        // Takes the text after the first " - ". For "3. Asha - 45/50" the column shows "45/50",
        // and an entry without marks leaves it empty.
        holder.marks.text = describe(entry).substringAfter(" - ", "")
    }

    override fun getItemCount(): Int = entries.size

    class RankHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rank: TextView = view.findViewById(R.id.tv_rank)
        val name: TextView = view.findViewById(R.id.tv_name)
        val marks: TextView = view.findViewById(R.id.tv_marks)
    }
}
