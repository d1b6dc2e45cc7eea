/*
 * Each constant holds the fixed alias string used to select it.
 */
package co.valmera.app.ui.shared

/**
 * The screens the bottom-sheet host shows, by the alias a deep link names in its paramOne.
 */
enum class BottomSheetScreen(val alias: String) {
    SIGNUP("signup")
}
