/*
 * Checks the goal item's rendering and its editor. GoalBean is stored as JSON in dataStr with
 * total, done and unit in that constructor order, as the expected values show, and the title reads
 * done times unit over total times unit. The render test compares the logo by its centre pixel
 * with the red and grey drawables, which needs native graphics to produce real pixels. The editor
 * test clicks the +, - and reset buttons and types into the fields, decoding dataStr after each
 * step to see what was stored.
 */
package com.solvalor.deskpet.items2a

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.GsonUtils
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.GoalBean
import com.solvalor.deskpet.itemview.ItemViewManager
import com.solvalor.deskpet.items2a.Items2aRender.centre
import com.solvalor.deskpet.items2a.Items2aRender.ctx
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GoalItemTest {
    /**
     * Reduces the logo to its centre pixel so it can be compared with a freshly loaded drawable.
     */
    private fun logo(root: View) = centre(root.findViewById<ImageView>(R.id.goal_logo).drawable)

    /** A goal shows its count of its target (in units), its progress, and the red logo once reached. */
    @Test
    fun goalShowsItsCountOfItsTarget() {
        assertEquals(listOf(22), Items2aRender.sizesOf("goal"))
        val red = centre(ctx.getDrawable(R.drawable.wg_logo_red))
        val grey = centre(ctx.getDrawable(R.drawable.wg_logo_grey))
        val event = Items2aRender.newEvent("goal", 22)
        // GoalBean(8, 3, 2): 3 done of 8 at 2 per step gives 6/16, and 3 of 8 is 37.5 percent,
        // expected as 37 in secondaryProgress.
        event.dataStr = GsonUtils.toJson(GoalBean(8, 3, 2))
        for (root in listOf(Items2aRender.preview(event), Items2aRender.widget(event))) {
            assertEquals("6/16", root.findViewById<TextView>(R.id.title).text.toString())
            assertEquals(37, root.findViewById<ProgressBar>(R.id.progress_bar).secondaryProgress)
            // Below the target the logo is grey.
            assertEquals(grey, logo(root))
        }
        // Done equal to total: 8 times 2 on both sides gives 16/16 and the red logo.
        event.dataStr = GsonUtils.toJson(GoalBean(8, 8, 2))
        for (root in listOf(Items2aRender.preview(event), Items2aRender.widget(event))) {
            assertEquals("16/16", root.findViewById<TextView>(R.id.title).text.toString())
            assertEquals(red, logo(root))
        }
    }

    /** The goal editor: +/- move the done count within 0..total, invalid input is refused, the result is stored. */
    @Test
    fun goalEditorCountsWithinTheTarget() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val event = Items2aRender.newEvent("goal", 22)
        // Starts one below the total: 2 of 3 at 5 per step.
        event.dataStr = GsonUtils.toJson(GoalBean(3, 2, 5))
        val item = ItemViewManager.createItemView(activity, event)
        item.createView()
        val editor = item.inflateView(activity)!!
        // Decodes dataStr afresh so each check sees what the editor last wrote.
        fun stored() = GsonUtils.fromJson(event.dataStr, GoalBean::class.java)
        val done = editor.findViewById<EditText>(R.id.eachtime_num)
        val title = item.rootView!!.findViewById<TextView>(R.id.title)

        // One + takes done from 2 to its limit of 3, and the preview title becomes 15/15, 3 times
        // 5 on each side.
        editor.findViewById<View>(R.id.add_btn).performClick()
        assertEquals(3, stored().doneNum)
        assertEquals("15/15", title.text.toString())
        // A second + at the limit leaves both the field and the stored count at 3.
        editor.findViewById<View>(R.id.add_btn).performClick()
        assertEquals("3", done.text.toString())
        assertEquals(3, stored().doneNum)

        editor.findViewById<View>(R.id.sub_btn).performClick()
        assertEquals(2, stored().doneNum)
        editor.findViewById<View>(R.id.reset_btn).performClick()
        assertEquals(0, stored().doneNum)
        editor.findViewById<View>(R.id.sub_btn).performClick()
        // - at zero leaves the field at 0, the lower bound.
        assertEquals("0", done.text.toString())

        // a done count typed above the total is cut to the total; a unit of 0 is refused
        done.setText("9")
        // The typed 9 is above the total of 3 and is rewritten to 3, both in the field and in
        // storage.
        assertEquals("3", done.text.toString())
        assertEquals(3, stored().doneNum)
        editor.findViewById<EditText>(R.id.total_num).setText("4")
        assertEquals(4, stored().totalNum)
        // result_num shows total times unit: 4 times 5 gives 20.
        assertEquals("20", editor.findViewById<TextView>(R.id.result_num).text.toString())
        editor.findViewById<EditText>(R.id.oneunit_num).setText("0")
        // oneUnit keeps its earlier value of 5.
        assertEquals(5, stored().oneUnit)
    }
}
