/*
 * Starts from a copy of shownStates and refills that copy from allStates on each filter. A tap
 * changes selectedState and redraws every row, so only rows matching the new state stay checked.
 */
package com.learning.app.main.ui.videostore.batchdetail.statepicker

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.stdy.R

/**
 * The states a buyer picks from, one radio row each; the chosen one (matched by key) is checked
 * and a tap reports the state to the listener. shownStates is the part of allStates on screen
 * (e.g. after a search); filter narrows it by name.
 */
class StatePickerAdapter(
    private val allStates: ArrayList<States>,
    shownStates: ArrayList<States>,
    private var selectedState: States,
    private val listener: StateSelectListener?
) : RecyclerView.Adapter<StatePickerAdapter.StateViewHolder>() {

    interface StateSelectListener {
        fun onStateSelected(countryResponse: States)
    }

    /**
     * A copy, so filtering never changes the caller's list.
     */
    private val shown = ArrayList<States>(shownStates)

    fun filter(query: String) {
        shown.clear()
        // The query is trimmed and matched anywhere in the name, ignoring case, so "kar" keeps
        // Karnataka; a blank query restores all states.
        shown.addAll(if (query.isBlank()) allStates else allStates.filter { it.name.contains(query.trim(), ignoreCase = true) })
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StateViewHolder =
        StateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_state_picker, parent, false) as RadioButton)

    override fun onBindViewHolder(holder: StateViewHolder, position: Int) {
        val state = shown[position]
        holder.rbState.text = state.name
        // Both key and name must match, so a remembered state whose name differs from the list's
        // name is not checked.
        holder.rbState.isChecked = state.key == selectedState.key && state.name == selectedState.name
        holder.rbState.setOnClickListener {
            selectedState = state
            // The full redraw unchecks the previous row before the listener hears of the new
            // state.
            notifyDataSetChanged()
            listener?.onStateSelected(state)
        }
    }

    override fun getItemCount(): Int = shown.size

    class StateViewHolder(val rbState: RadioButton) : RecyclerView.ViewHolder(rbState)
}
