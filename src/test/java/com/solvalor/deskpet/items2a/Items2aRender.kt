/*
 * Renders an item the ways the app reaches it and waits for asynchronous image loads. newEvent and
 * sizesOf pass through to Items1Render. preview hosts the item's createView output in a real
 * activity window. home places a widget through Robolectric's shadow AppWidgetManager, runs
 * updateWidget and returns a reader of the applied view. idle and await advance the paused main
 * looper, and centre and photoFile let tests compare images by the colour of one pixel.
 */
package com.solvalor.deskpet.items2a

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.callbacks.BaseWidgetView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean
import com.solvalor.deskpet.items1.Items1Render
import com.solvalor.deskpet.itemview.ItemViewManager
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Drives an item view the way the app does: the picker's bind, the preview's createView, the home-screen updateWidget. */
object Items2aRender {
    /**
     * Read on each access, so it always gives the current test's application.
     */
    val ctx: Application get() = RuntimeEnvironment.getApplication()

    /** A new event of [type] at [size], seeded by the item's own bind (as ItemPickerFragment does). */
    fun newEvent(type: String, size: Int): EventBean = Items1Render.newEvent(type, size, 0)

    fun sizesOf(type: String): List<Int> = Items1Render.sizesOf(type)

    /** The preview view, shown in an activity window as the configure screen shows it (Glide loads once it is laid out). */
    fun preview(event: EventBean): View {
        // The !! turns a createView that returns null into an immediate failure.
        val view = ItemViewManager.createItemView(ctx, event).createView()!!
        // A fresh activity per call, so each preview has its own window.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.setContentView(view, ViewGroup.LayoutParams(400, 400))
        idle()
        return view
    }

    /**
     * Places a widget, runs the item's updateWidget for it and returns a reader of the applied home-screen view
     * (each later update, e.g. from a Glide AppWidgetTarget, rebuilds it).
     */
    fun home(event: EventBean): () -> View {
        val manager = AppWidgetManager.getInstance(ctx)
        val shadow = shadowOf(manager)
        // With recreation on, each later update inflates the view anew, so the reader must be
        // called again to see it.
        shadow.setAlwaysRecreateViewsDuringUpdate(true)
        val widgetId = shadow.createWidget(AppWidgetProvider::class.java, R.layout.widget_base)
        val item: BaseWidgetView = ItemViewManager.createItemView(ctx, event)
        item.updateWidget(ctx, manager, WidgetBean(0, widgetId, event.id), event)
        idle()
        // Returns a function rather than a view, so callers polling for a late image fetch the
        // newest applied view each time.
        return { shadow.getViewFor(widgetId) }
    }

    fun widget(event: EventBean): View = home(event)()

    /**
     * Advances the paused main looper's clock by 20 ms and runs the tasks that fall due.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Runs the main looper until [done] holds (Glide decodes on its own threads). */
    fun await(done: () -> Boolean): Boolean {
        // At most 500 rounds of about 20 ms, roughly ten seconds of real time. The sleep gives
        // background threads time to work, since idle only moves the looper's clock.
        repeat(500) {
            idle()
            if (done()) return true
            Thread.sleep(20)
        }
        // One last check after the rounds run out.
        return done()
    }

    /**
     * Gives the pixel at the bitmap's centre, or null for a null or non-bitmap drawable; a 64 by
     * 64 bitmap is read at (32, 32).
     */
    fun centre(d: Drawable?): Int? {
        val b = (d as? BitmapDrawable)?.bitmap ?: return null
        return b.getPixel(b.width / 2, b.height / 2)
    }

    fun centreOf(root: View, id: Int): Int? = centre(root.findViewById<ImageView>(id)?.drawable)

    /** A chosen photo: a solid PNG file of [color]. */
    fun photoFile(dir: File, name: String, color: Int): String {
        // PNG is lossless, so a decoded copy of this solid fill reads back the exact colour at any
        // pixel.
        val bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(color)
        val f = File(dir, "$name.png")
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f.absolutePath
    }
}
