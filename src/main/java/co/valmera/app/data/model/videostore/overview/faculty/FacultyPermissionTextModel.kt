package co.valmera.app.data.model.videostore.overview.faculty

/**
 * One line of the faculty permission list: its text and whether it is allowed (a "do").
 */
class FacultyPermissionTextModel(val text: String, val isAllowed: Boolean)
