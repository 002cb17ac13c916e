package common.util

import android.content.SharedPreferences

/** Thin wrapper over blankj's default store `SPUtils.getInstance()` (one store with the settings). */
class PrefsHelper private constructor() {

    val prefs: SharedPreferences
        get() = app.common.util.PrefsHelper.instance().prefs

    companion object {
        private val INSTANCE = PrefsHelper()

        @JvmStatic
        fun getInstance(): PrefsHelper = INSTANCE
    }
}
