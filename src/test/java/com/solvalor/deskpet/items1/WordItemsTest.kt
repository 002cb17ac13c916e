/*
 * Checks the word, couplet and default item types through Items1Render's preview and applied
 * widget views. The word test sets text, colour, size and font on an event and confirms the
 * TextView carries them. With a font file chosen, the preview switches typeface, while the widget
 * hides the TextView and shows a rendered bitmap instead. The couplet test reads each type's
 * seeded text and bitmap, then lays the widget out in a narrow cell to check the picture is not
 * rescaled. The default test confirms that empty or unknown types fall back to DefaultItem and
 * that a tap starts the configure activity.
 */
package com.solvalor.deskpet.items1

import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.WidgetConfigureActivity41
import com.solvalor.deskpet.itemview.DefaultItem
import com.solvalor.deskpet.itemview.ItemViewManager
import com.solvalor.deskpet.items1.Items1Render.ctx
import com.solvalor.deskpet.bean.EventBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WordItemsTest {
    /**
     * Preview and widget layouts both put the word text in a TextView with id content, so one
     * lookup serves both.
     */
    private fun content(root: View) = root.findViewById<TextView>(R.id.content)

    /** A word widget shows its text in the chosen colour and size; with a chosen font it is drawn as a picture. */
    @Test
    fun wordShowsItsTextInTheChosenColour() {
        // word must offer every size in Items1Render.sizes, in the same order.
        assertEquals(Items1Render.sizes, Items1Render.sizesOf("word"))
        for (size in Items1Render.sizes) {
            val event = Items1Render.newEvent("word", size)
            event.textStr = "早安"
            event.textColor = 0xFF1565C0.toInt()
            event.textSize = 30
            // moren keeps the plain TextView path; a .ttf name takes the bitmap path checked
            // below.
            event.textFont = "moren"
            for (root in listOf(Items1Render.preview(event), Items1Render.widget(event))) {
                assertEquals("早安", content(root).text.toString())
                assertEquals(0xFF1565C0.toInt(), content(root).currentTextColor)
                // textSize is set in sp and read back in pixels, so 30 sp at a scaledDensity of 2
                // would read 60 px; the 0.01 tolerance absorbs float rounding.
                assertEquals(30 * ctx.resources.displayMetrics.scaledDensity, content(root).textSize, 0.01f)
                assertEquals(View.VISIBLE, content(root).visibility)
            }
        }
        // One size is enough to show the switch to a font file.
        val event = Items1Render.newEvent("word", 22).also { it.textFont = "zhong2.ttf" }
        assertNotEquals(Typeface.DEFAULT, content(Items1Render.preview(event)).typeface)
        val root = Items1Render.widget(event)
        // On the widget the TextView is hidden and the text appears as a bitmap in text_img; a
        // width above zero shows something was drawn.
        assertEquals(View.GONE, content(root).visibility)
        val img = root.findViewById<ImageView>(R.id.text_img)
        assertEquals(View.VISIBLE, img.visibility)
        assertTrue((img.drawable as BitmapDrawable).bitmap.width > 0)
    }

    /** The couplets show their default couplet text (drawn in the couplet font on the widget); the turning one its picture. */
    @Test
    fun coupletsShowTheirText() {
        assertEquals(listOf(14), Items1Render.sizesOf("couplets"))
        assertEquals(listOf(14), Items1Render.sizesOf("couplets1"))
        assertEquals(listOf(11), Items1Render.sizesOf("couplets3"))
        // Each pair holds a type and its seeded text, one character per line so it reads top to
        // bottom.
        for ((type, text) in listOf("couplets" to "家\n兴\n人\n兴\n事\n业\n兴", "couplets1" to "一\n声\n长\n啸\n势\n惊\n天")) {
            val event = Items1Render.newEvent(type, 14)
            assertEquals(text, content(Items1Render.preview(event)).text.toString())
            assertEquals(-3460, content(Items1Render.preview(event)).currentTextColor)
            val root = Items1Render.widget(event)
            val img = root.findViewById<ImageView>(R.id.text_img)
            assertEquals(View.VISIBLE, img.visibility)
            assertTrue((img.drawable as BitmapDrawable).bitmap.height > 0)
            // in a cell narrower than the drawn text the picture keeps its size
            root.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 100, 400)
            // MSCALE_X of the image matrix stays 1, so the bitmap is drawn at full width rather
            // than shrunk to fit the cell.
            assertEquals(1f, FloatArray(9).also { img.imageMatrix.getValues(it) }[Matrix.MSCALE_X])
        }
        val turning = Items1Render.newEvent("couplets3", 11)
        assertTrue((Items1Render.preview(turning) as ViewGroup).childCount > 0)
        // The applied widget puts exactly one child view into widget_content.
        assertEquals(1, Items1Render.widget(turning).findViewById<ViewGroup>(R.id.widget_content).childCount)
    }

    /** An empty or unknown type is the default item: an empty tile in every size whose tap opens the configure screen to choose content. */
    @Test
    fun defaultItemOpensTheConfigureScreen() {
        // Both the empty string and an unregistered name must resolve to DefaultItem.
        for (type in listOf("", "no_such_type")) {
            assertTrue(ItemViewManager.createItemView(ctx, EventBean().also { it.type = type }) is DefaultItem)
        }
        assertEquals(Items1Render.sizes, Items1Render.sizesOf("default"))
        for (size in Items1Render.sizes) {
            // The event is built directly rather than through newEvent, so no item bind seeds it.
            val event = EventBean().also { it.type = "default"; it.subType = size }
            assertTrue(Items1Render.preview(event).id == R.id.widget_container)
        }
        val root = Items1Render.widget(EventBean().also { it.type = "default"; it.subType = 41 })
        root.findViewById<View>(R.id.widget_container).performClick()
        val started = shadowOf(ctx).nextStartedActivity
        // component names the target class. getBooleanExtra defaults to true here, so a missing
        // modify extra would fail the false check.
        assertEquals(WidgetConfigureActivity41::class.java.name, started.component!!.className)
        assertEquals(false, started.getBooleanExtra("modify", true))
    }
}
