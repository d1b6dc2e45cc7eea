/*
 * One listener serves every item of the menu and maps the clicked view's id back to an option
 * index.
 */
package co.valmera.app.ui.common.offline.speed

import android.view.View
import android.widget.PopupWindow

/**
 * Click handler of the speed (or quality) menu's items: an item's id is baseId + its option's index; a click
 * applies that option and closes the menu.
 */
class SpeedMenuAdapter<T : Any>(
    private val optionAt: (Int) -> T?,
    private val onSelected: (T?) -> Unit,
    private val baseId: Int,
    private val popup: PopupWindow?
) : View.OnClickListener {

    override fun onClick(view: View) {
        // With baseId 1000, a view with id 1002 asks for option 2. An index with no option calls
        // nothing and leaves the menu open.
        val option = optionAt(view.id - baseId) ?: return
        onSelected(option)
        popup?.dismiss()
    }
}
