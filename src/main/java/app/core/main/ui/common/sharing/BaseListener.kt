/*
 * One callback fired when a prompt's secondary button is pressed.
 */
package app.core.main.ui.common.sharing

/**
 * A host screen's hook for the secondary button of a prompt (a coach mark's CTA, a sharing
 * dialog's second action).
 */
interface BaseListener {
    fun onSecondaryAction()
}
