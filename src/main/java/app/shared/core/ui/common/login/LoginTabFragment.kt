/*
 * Inflates one promo page and fills its title and text from two string arrays, using the position
 * that newInstance stored in the fragment's arguments.
 */
package app.shared.core.ui.common.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import co.valmera.stdy.R

/**
 * One page of the login landing's promo pager: the title and text at its position in the
 * login_promo_titles / login_promo_texts arrays.
 */
class LoginTabFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.login_promo_page, container, false)
        // A fragment without arguments shows position 0.
        val position = arguments?.getInt(ARG_POSITION) ?: 0
        val titles = resources.getStringArray(R.array.login_promo_titles)
        val texts = resources.getStringArray(R.array.login_promo_texts)
        // The modulo wraps positions past the end of an array; for example, position 5 with 4
        // titles shows titles[1]. Each array wraps on its own and must not be empty.
        view.findViewById<TextView>(R.id.tv_promo_title).text = titles[position % titles.size]
        view.findViewById<TextView>(R.id.tv_promo_text).text = texts[position % texts.size]
        return view
    }

    /**
     * Uses the same default of 0 as onCreateView when there are no arguments.
     */
    fun getPosition(): Int = arguments?.getInt(ARG_POSITION) ?: 0

    companion object {
        private const val ARG_POSITION = "param_position"

        fun newInstance(position: Int): LoginTabFragment {
            val fragment = LoginTabFragment()
            fragment.arguments = Bundle().apply { putInt(ARG_POSITION, position) }
            return fragment
        }
    }
}
