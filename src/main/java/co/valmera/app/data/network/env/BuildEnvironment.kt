/*
 * Keeps one shared EnvConfig in memory and mirrors it as JSON in the app's files directory. At
 * construction, a saved JSON copy, if present, takes precedence over the built-in default. The
 * selected environment's primary vertical gives the base URL through BuildInfoUtils. Edits to the
 * object returned by getConfig take effect at once but are written out only by saveConfig.
 */
package co.valmera.app.data.network.env

import android.app.Application
import android.content.Context
import co.valmera.app.ValmeraApplication
import com.google.gson.Gson
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The server environments the app can talk to. The selected one gives the base URLs; a config
 * saved from the developer screen replaces the built-in one until it is deleted. The built-in
 * URLs come from the setting `valmera.server` (by default the server stand-in on this machine).
 */
@Singleton
class BuildEnvironment @Inject constructor(private val context: Context) {

    /**
     * Set to the default first so the field holds a value before the init block replaces it from
     * the saved JSON.
     */
    private var config: EnvConfig = defaultConfig()

    init {
        initialize()
    }

    fun initialize() {
        val saved = savedFile()
        config = if (saved.exists()) {
            // Gson yields null for an empty file, so that case also falls back to the default.
            Gson().fromJson(saved.readText(), EnvConfig::class.java) ?: defaultConfig()
        } else defaultConfig()
    }

    fun getConfig(): EnvConfig = config

    fun getSelectedEnv(): Environment = config.getEnvironments()[config.getSelectedIndex()]

    fun getBaseUrl(): String = BuildInfoUtils.getPrimaryUrl(getSelectedEnv())

    fun saveConfig(newConfig: EnvConfig) {
        // Memory is updated before the write, so getConfig returns newConfig even if the write
        // below throws.
        config = newConfig
        savedFile().writeText(Gson().toJson(newConfig))
    }

    fun deleteSavedConfig(): Boolean {
        // This is false when no saved copy existed; the config is reset to the default either way.
        val deleted = savedFile().delete()
        config = defaultConfig()
        return deleted
    }

    private fun savedFile() = File(context.filesDir, "build_environment.json")

    override fun toString(): String = "BuildEnvironment(${getSelectedEnv().getName()}, ${getBaseUrl()})"

    companion object {
        @JvmStatic
        fun isEnabled(application: Application): Boolean = ValmeraApplication.isDebugBuild

        private fun defaultConfig(): EnvConfig {
            val server = System.getProperty("valmera.server", "http://127.0.0.1:8089/")!!
            val alternate = System.getProperty("valmera.server.alternate", "http://127.0.0.1:8090/")!!
            // This is a function rather than a shared list so each environment gets its own
            // Vertical objects; otherwise setting index 1 for Alternate would also move Local to
            // the alternate URL.
            fun verticals() = listOf(
                Vertical("Primary", mutableListOf(server, alternate)),
                Vertical("Secondary", mutableListOf(server, alternate)),
                Vertical("Tertiary", mutableListOf(server, alternate))
            )
            // Local selects index 0 (the valmera.server value) in every vertical and Alternate
            // selects index 1 (valmera.server.alternate). With the selected index 0, getBaseUrl
            // starts out as the valmera.server value.
            return EnvConfig(listOf(Environment("Local", verticals()), Environment("Alternate", verticals().onEach { it.setSelectedIndex(1) })), 0)
        }
    }
}

/**
 * All environments and which one is selected.
 */
data class EnvConfig(private val environments: List<Environment>, private var selectedIndex: Int) {
    fun getEnvironments() = environments
    fun getSelectedIndex() = selectedIndex
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }
}

/**
 * One environment: a name and its verticals (primary, secondary and tertiary servers).
 */
data class Environment(private val name: String, private val verticals: List<Vertical>) {
    fun getName() = name
    fun getVerticals() = verticals
}

/**
 * One server of an environment: the URLs it may use and the one selected.
 */
data class Vertical(private val name: String, private val urls: MutableList<String>, private var selectedIndex: Int = 0) {
    fun getName() = name
    fun getUrls() = urls
    fun getSelectedIndex() = selectedIndex
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }
}
