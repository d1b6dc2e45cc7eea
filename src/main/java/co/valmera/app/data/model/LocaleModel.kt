package co.valmera.app.data.model

/**
 * A language the app can be shown in: its name and the locale code that is saved and applied.
 */
data class LocaleModel(val language: String, val languageCode: String)
