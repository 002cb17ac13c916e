/*
 * Converts sizes to pixels from display metrics; spToPx uses the given context's metrics, or the
 * system's for a null context, and rounds by adding 0.5 before truncating, so 38.5 px becomes 39.
 */
package app.common.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/** Screen density helpers (called by BaseWidgetView). */
object DensityUtils {
    @JvmStatic
    val density: Float
        get() = Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun spToPx(context: Context?, sp: Int): Int {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), metrics) + 0.5f).toInt()
    }
}
