/*
 * Turns each ACTION_BATTERY_CHANGED broadcast into a BatteryInfo and passes it to every listener
 * of the single shared BatteryChangedReceiver, in the order they were added. Removal goes through
 * an UnregisterReceiverTask that TaskExecutor posts to the main thread. The other helpers stand
 * alone: a context check that unwraps ContextWrapper chains, a null check and a varargs addAll.
 */
package com.solvalor.deskpet.util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.BatteryManager
import app.battery.UnregisterReceiverTask
import common.util.TaskExecutor

/**
 * Battery watching shared by the app: one BATTERY_CHANGED receiver fans each change out to its
 * listeners (added by RegisterReceiverTask, removed by UnregisterReceiverTask), plus the small
 * helpers its callers use.
 */
object BatteryUtils {

    class BatteryInfo(val level: Int, val status: Int) {
        /** The percentage shown by the battery widgets: the level reported by BATTERY_CHANGED. */
        val percent: Int get() = level
    }

    interface BatteryListener {
        fun onBatteryChanged(batteryInfo: BatteryInfo?)
    }

    class BatteryChangedReceiver : BroadcastReceiver() {
        /**
         * A LinkedHashSet keeps the order in which listeners were added and ignores a listener
         * added twice.
         */
        @JvmField
        val listeners: MutableSet<BatteryListener> = LinkedHashSet()

        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_BATTERY_CHANGED != intent.action) return
            // A missing level becomes -1 and a missing status becomes BATTERY_STATUS_UNKNOWN.
            val info = BatteryInfo(
                intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
                intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
            )
            // Iterating over a copy lets a listener remove itself, or others, from inside its
            // callback without breaking the loop.
            for (listener in ArrayList(listeners)) {
                listener.onBatteryChanged(info)
            }
        }

        /**
         * The instance is created when Holder is first touched, which the JVM does only once, so
         * all callers share one receiver.
         */
        object Holder {
            @JvmField
            val instance = BatteryChangedReceiver()
        }

        companion object {
            @JvmStatic
            fun getInstance(): BatteryChangedReceiver = Holder.instance
        }
    }

    @JvmStatic
    fun unregisterBatteryReceiver(listener: BatteryListener) {
        TaskExecutor.execute(UnregisterReceiverTask(BatteryChangedReceiver.getInstance(), listener))
    }

    /** False for an activity that is finishing or destroyed (loads into it are skipped). */
    @JvmStatic
    fun isContextValid(context: Context?): Boolean {
        var ctx = context ?: return false
        // Follows baseContext until an Activity turns up. A wrapper with no base, or a context
        // that is not a wrapper, ends the loop and counts as valid.
        while (ctx !is Activity && ctx is ContextWrapper && ctx.baseContext != null) {
            ctx = ctx.baseContext
        }
        if (ctx is Activity) {
            return !ctx.isFinishing && !ctx.isDestroyed
        }
        return true
    }

    @JvmStatic
    fun requireNonNull(any: Any?) {
        if (any == null) throw NullPointerException()
    }

    @JvmStatic
    fun <T> addAll(list: MutableCollection<in T>, array: Array<out T>): Boolean {
        return java.util.Collections.addAll(list, *array)
    }
}
