/*
 * Provides one shared AppConfig instance whose isForeground is asked of AppUtils anew on every
 * read and never cached.
 */
package common.util

import com.blankj.utilcode.util.AppUtils

/** App state flags: whether the app is in the foreground (blankj `AppUtils.isAppForeground()`). */
class AppConfig private constructor() {

    val isForeground: Boolean
        get() = AppUtils.isAppForeground()

    companion object {
        @JvmStatic
        val instance = AppConfig()
    }
}
