/*
 * Shows a fixed list of eight languages and applies the one the user taps. onCreate inflates the
 * layout, then the toolbar and the list are set up. A tap on a row returns its LocaleModel to
 * onLanguageSelected. That method saves the language code, applies it, shows a toast and leaves
 * the screen.
 */
package co.valmera.app.ui.common.settings.lanuage

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import co.valmera.app.ViewIds
import app.core.common.bindings.ActivityChangeLanguageBinding
import co.valmera.app.ui.base.ActivityComponent
import app.core.common.ui.feature.settings.language.LanguageAdapter
import app.common.LanguagePreferences
import app.common.LocaleHelper
import co.valmera.app.data.model.LocaleModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R

class ChangeLanguageActivity : BaseActivity() {

    lateinit var binding: ActivityChangeLanguageBinding

    override fun getViewModel(): ActivityComponent? = null

    /**
     * The list is rebuilt on every call, and its order is the order shown on screen. Only
     * languageCode is stored, while language is used only in the toast text.
     */
    private fun getLanguages(): List<LocaleModel> {
        return listOf(
            LocaleModel(language = "English", languageCode = "en"),
            LocaleModel(language = "Hindi", languageCode = "hi"),
            LocaleModel(language = "Tamil", languageCode = "ta"),
            LocaleModel(language = "Telugu", languageCode = "te"),
            LocaleModel(language = "Malayalam", languageCode = "ml"),
            LocaleModel(language = "Kannada", languageCode = "kn"),
            LocaleModel(language = "Marathi", languageCode = "mr"),
            LocaleModel(language = "Gujarati", languageCode = "gu"),
        )
    }

    /**
     * The adapter passes in the tapped row's model. The code is saved before the locale is set.
     * Nothing here recreates this activity, so only the screens shown after going back use the new
     * setting.
     */
    private fun onLanguageSelected(model: LocaleModel) {
        // Persist the choice and apply it to the application context
        LanguagePreferences(this).saveLanguage(model.languageCode)
        LocaleHelper.setLocale(applicationContext, model.languageCode)
        showToast(getString(R.string.lanuage_updated, model.language))
        onBackPressed()
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(ViewIds.toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
        // setSupportActionBar has to run before supportActionBar is read, or supportActionBar is
        // null and the apply block is skipped.
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.change_app_language)
        }
        // The toolbar is looked up again by the same id, and its back arrow goes back just like
        // the system back button.
        findViewById<Toolbar?>(ViewIds.toolbar)?.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun setupLanguageList() {
        setupToolbar()
        // The method reference lets the adapter call back into this activity without knowing about
        // preferences or locales.
        val adapter = LanguageAdapter(this@ChangeLanguageActivity::onLanguageSelected)
        binding.rvLanguage.adapter = adapter
        adapter.submitList(getLanguages())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so it must be set before setupLanguageList reads
        // binding.rvLanguage, or an UninitializedPropertyAccessException is thrown.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_change_langauge)
        setupLanguageList()
    }
}
