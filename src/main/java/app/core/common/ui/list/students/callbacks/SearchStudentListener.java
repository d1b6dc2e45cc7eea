/*
 * A one-method callback, so a list can hand the chosen student back to its host without knowing
 * it.
 */
package app.core.common.ui.list.students.callbacks;

import co.valmera.app.data.model.base.StudentBaseModel;

/**
 * Told which student was picked from a student search list.
 */
public interface SearchStudentListener {
    void onStudentSelected(StudentBaseModel student);
}
