package co.valmera.app.ui.common.bottomSheet

/**
 * Told which option of an options sheet was tapped, with the tag the sheet was shown under.
 */
interface BatchStudyMaterialView {
    fun onBottomSheetItemClicked(item: MyBottomSheetDTO, tag: String?)
}
