/*
 * Lets the host route the sheet's continue and back actions to the page currently shown.
 */
package co.valmera.app.ui.common.login

/**
 * A page of the bottom-sheet login that handles the sheet's continue button and back press.
 */
interface LoginLevelFragment {
    fun onContinue()

    fun onBackPress()
}
