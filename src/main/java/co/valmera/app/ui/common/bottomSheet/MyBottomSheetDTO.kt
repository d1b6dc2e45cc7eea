package co.valmera.app.ui.common.bottomSheet

/**
 * One option of an options sheet: its title, icon and the type its listener switches on.
 */
data class MyBottomSheetDTO(val title: String, val icon: Int, val itemType: Int)
