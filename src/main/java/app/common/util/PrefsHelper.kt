package app.common.util

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils

/** Thin wrapper over blankj's default store `SPUtils.getInstance()` (one store with the settings). */
class PrefsHelper private constructor() {

    /** The SharedPreferences behind `SPUtils.getInstance()` (blankj names its default file "spUtils"). */
    val prefs: SharedPreferences
        get() {
            SPUtils.getInstance()
            return Utils.getApp().getSharedPreferences("spUtils", Context.MODE_PRIVATE)
        }

    companion object {
        private val INSTANCE = PrefsHelper()

        @JvmStatic
        fun instance(): PrefsHelper = INSTANCE
    }
}
