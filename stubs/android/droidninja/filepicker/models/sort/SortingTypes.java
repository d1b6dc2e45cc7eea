// Stand-in for SortingTypes of Android-FilePicker (com.droidninja:filepicker), which no registry
// serves here: the orders the picker can list documents in.
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    NAME, NONE
}
