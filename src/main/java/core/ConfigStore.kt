/*
 * Reads look at the preferences first, so once a key is written there its shipped value is never
 * seen again. Writes go only to the preferences. The properties file is read once, on first need.
 */
package core

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import java.util.Properties

/**
 * App settings kept in SharedPreferences "app_config". A key never written falls back to the
 * default shipped in assets/config.properties, then to the caller's default.
 */
object ConfigStore {
    private val prefs: SharedPreferences
        get() = Utils.getApp().getSharedPreferences("app_config", Context.MODE_PRIVATE)

    private val defaults: Properties by lazy {
        Properties().apply {
            // A missing or unreadable file is swallowed, which leaves whatever keys were loaded by
            // then, possibly none.
            runCatching { Utils.getApp().assets.open("config.properties").reader(Charsets.UTF_8).use { load(it) } }
        }
    }

    @JvmStatic
    fun getInstance(): ConfigStore = this

    private fun shipped(key: String): String? = defaults.getProperty(key)?.trim()

    /**
     * After trimming, the shipped text must be exactly true or false; yes or TRUE falls back to
     * def.
     */
    @JvmOverloads
    fun getBoolean(key: String, def: Boolean = false): Boolean =
        if (prefs.contains(key)) prefs.getBoolean(key, def) else shipped(key)?.toBooleanStrictOrNull() ?: def

    @JvmOverloads
    fun getString(key: String, def: String = ""): String =
        if (prefs.contains(key)) prefs.getString(key, def) ?: def else shipped(key) ?: def

    /**
     * A shipped value such as 12a is not a number and falls back to def.
     */
    @JvmOverloads
    fun getInt(key: String, def: Int = 0): Int =
        if (prefs.contains(key)) prefs.getInt(key, def) else shipped(key)?.toIntOrNull() ?: def

    fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun put(key: String, value: String) = putString(key, value)

    fun put(key: String, value: Int) = putInt(key, value)

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
}
