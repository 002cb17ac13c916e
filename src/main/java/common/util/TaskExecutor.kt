/*
 * Offers one static entry point, usable from Java, for posting a Runnable to the main thread, as
 * BatteryUtils does when it unregisters a listener.
 */
package common.util

import com.blankj.utilcode.util.ThreadUtils

/** Runs small tasks on the main thread (blankj `ThreadUtils.runOnUiThread`): at once when already on it. */
object TaskExecutor {
    @JvmStatic
    fun execute(task: Runnable) = ThreadUtils.runOnUiThread(task)
}
