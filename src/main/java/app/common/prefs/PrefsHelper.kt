package app.common.prefs

import android.content.SharedPreferences

/** Thin wrapper over blankj's default store `SPUtils.getInstance()`: the same store as app.common.util.PrefsHelper. */
class PrefsHelper private constructor() {

    val preferences: SharedPreferences
        get() = app.common.util.PrefsHelper.instance().prefs

    companion object {
        private val INSTANCE = PrefsHelper()

        @JvmStatic
        fun getInstance(): PrefsHelper = INSTANCE
    }
}
