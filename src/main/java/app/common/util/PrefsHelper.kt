/*
 * Holds one eagerly created instance; prefs looks the file up anew on every read through
 * Utils.getApp(), which MyApplication.onCreate prepares by calling Utils.init.
 */
package app.common.util

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

/** Thin wrapper over blankj's default store `SPUtils.getInstance()` (one store with the settings). */
class PrefsHelper private constructor() {

    /** The very SharedPreferences object that `SPUtils.getInstance()` reads and writes. */
    val prefs: SharedPreferences
        get() = Utils.getApp().getSharedPreferences("spUtils", Context.MODE_PRIVATE)

    companion object {
        private val INSTANCE = PrefsHelper()

        @JvmStatic
        fun instance(): PrefsHelper = INSTANCE
    }
}
