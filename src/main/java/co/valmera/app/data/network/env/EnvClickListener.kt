/*
 * Turns a click on one of the environment radio buttons into a change of the shared in-memory
 * EnvConfig selection and mirrors it on screen. Nothing is persisted here.
 */
package co.valmera.app.data.network.env

import android.view.View
import android.widget.RadioButton

/**
 * Click on an environment's radio button on the build-info screen: that environment becomes the
 * selected one of the config, only its button stays checked and only its URL list is shown.
 * A button's id is idBase plus the environment's position.
 */
class EnvClickListener(
    private val environment: BuildEnvironment,
    private val idBase: Int,
    private val radioButtons: List<RadioButton>,
    private val envContainers: List<View>
) : View.OnClickListener {

    override fun onClick(view: View) {
        // With idBase 1000, a view id of 1002 selects environment 2, and ids outside the list are
        // ignored. The buttons and containers must be in environment order.
        val index = view.id - idBase
        if (index < 0 || index >= environment.getConfig().getEnvironments().size) return
        environment.getConfig().setSelectedIndex(index)
        radioButtons.forEachIndexed { i, button -> button.isChecked = i == index }
        envContainers.forEachIndexed { i, container ->
            container.visibility = if (i == index) View.VISIBLE else View.GONE
        }
    }
}
