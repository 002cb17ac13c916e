package app.common.util

import android.content.SharedPreferences
import com.blankj.utilcode.util.SPUtils

/** Thin wrapper over blankj's default store `SPUtils.getInstance()` (one store with the settings). */
class PrefsHelper private constructor() {

    /** The very SharedPreferences object that `SPUtils.getInstance()` reads and writes. */
    val prefs: SharedPreferences
        get() = SP_FIELD.get(SPUtils.getInstance()) as SharedPreferences

    companion object {
        private val INSTANCE = PrefsHelper()

        // SPUtils keeps its SharedPreferences in a private field and has no getter for it.
        private val SP_FIELD = SPUtils::class.java.getDeclaredField("sp").apply { isAccessible = true }

        @JvmStatic
        fun instance(): PrefsHelper = INSTANCE
    }
}
