/*
 * Shows the countries passed in as a plain ListView dialog, with letter headers mixed into the
 * same list. Each row's label comes from label(), which marks the country whose code matches the
 * selected one. A pick reports the country to the listener and then dismisses the dialog.
 * setupList must be called before the list has any rows, because init only sets the empty ListView
 * as the dialog's content.
 */
package app.shared.core.ui.common.signup.country

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import co.valmera.app.data.model.signups.CountryResponse

/**
 * The sign-up's country picker: the countries under their letter headers; picking one closes the
 * dialog and tells the listener.
 */
class CountryPickerDialog(
    context: Context,
    private val selectedCountry: CountryResponse,
    private val countries: ArrayList<CountryResponse>,
    private val listener: OnCountrySelectedListener
) : Dialog(context) {

    interface OnCountrySelectedListener {
        fun onCountrySelected(selectedCountry: CountryResponse)
    }

    private val listView = ListView(context)

    init {
        setContentView(listView)
    }

    /**
     * Fills the list; the selected country is marked, headers cannot be picked.
     */
    fun setupList() {
        // With no countries, the selected country is the only row, so a pick is still possible.
        val items = if (countries.isEmpty()) arrayListOf(selectedCountry) else countries
        listView.adapter = object : ArrayAdapter<CountryResponse>(context, android.R.layout.simple_list_item_1, items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // The cast holds because the platform's simple_list_item_1 layout is a single
                // TextView.
                val view = super.getView(position, convertView, parent) as TextView
                view.text = label(getItem(position)!!)
                return view
            }

            // Disabled header rows cannot be clicked or focused.
            override fun isEnabled(position: Int): Boolean = !getItem(position)!!.isHeader
        }
        listView.setOnItemClickListener { _, _, position, _ ->
            val country = items[position]
            // Headers are checked again here, so a header position never reaches the listener.
            if (!country.isHeader) {
                listener.onCountrySelected(country)
                dismiss()
            }
        }
    }

    /**
     * Headers show only their name. Other rows read "flag name (ISO)", plus " ✓" when the code
     * matches the selected country's. trim drops the leading space a null flag leaves; for
     * example, flag null, "Chile", "CL" gives "Chile (CL)".
     */
    fun label(country: CountryResponse): String {
        if (country.isHeader) return country.countryname ?: ""
        val mark = if (country.courtryCode == selectedCountry.courtryCode) " ✓" else ""
        return "${country.countryFlag ?: ""} ${country.countryname ?: ""} (${country.countryISO ?: ""})$mark".trim()
    }
}
