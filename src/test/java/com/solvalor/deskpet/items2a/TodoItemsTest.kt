package com.solvalor.deskpet.items2a

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.TodoAdapter
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.TodoBean
import com.solvalor.deskpet.itemview.ItemViewManager
import com.solvalor.deskpet.items2a.Items2aRender.centre
import com.solvalor.deskpet.items2a.Items2aRender.ctx
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TodoItemsTest {
    /**
     * Resolves an id from its resource name at run time; getIdentifier gives 0 when no such name
     * exists.
     */
    private fun id(name: String) = ctx.resources.getIdentifier(name, "id", ctx.packageName)
    private fun drawableCentre(res: Int) = centre(ctx.getDrawable(res))

    /** A todo list with three items shows three rows with their texts and checks, the other rows hidden. */
    @Test
    fun todoListShowsItsRowsAtEverySize() {
        val todos = listOf(TodoBean("a", "买菜", true), TodoBean("b", "跑步", false), TodoBean("c", "读书", true))
        val done = drawableCentre(R.drawable.ic_checked_box)
        val open = drawableCentre(R.drawable.ic_cb8)
        // the text colour tints both ticks: only their shapes tell them apart
        assertTrue(Color.alpha(done!!) != Color.alpha(open!!))
        val sizes = Items2aRender.sizesOf("todo_list")
        assertEquals(listOf(22, 23, 32, 42, 44), sizes)
        for (size in sizes) {
            val event = Items2aRender.newEvent("todo_list", size)
            event.dataStr = GsonUtils.toJson(todos)
            for (root in listOf(Items2aRender.preview(event), Items2aRender.widget(event))) {
                // Rows 0 to 15 are probed. Smaller layouts may lack the higher rows, so a missing
                // row counts as hidden.
                for (i in 0..15) {
                    val row = root.findViewById<View>(id("todo$i"))
                    if (i >= 3) {
                        assertTrue("$size row $i", row == null || row.visibility == View.GONE)
                        continue
                    }
                    assertEquals(View.VISIBLE, row.visibility)
                    assertEquals(todos[i].content, root.findViewById<TextView>(id("todo_txt$i")).text.toString())
                    val check = centre(root.findViewById<ImageView>(id("todo_check$i")).drawable)
                    assertEquals("$size row $i", if (todos[i].isDone) done else open, check)
                }
            }
        }
    }

    /** Todos shows its text; the week plan (Worker) shows today's entry at its size. */
    @Test
    fun todosAndWeekPlanShowTheirText() {
        val todos = Items2aRender.newEvent("todos", 41)
        todos.textStr = "交周报"
        assertEquals(listOf(41), Items2aRender.sizesOf("todos"))
        assertEquals("交周报", Items2aRender.preview(todos).findViewById<TextView>(R.id.content).text.toString())
        assertEquals("交周报", Items2aRender.widget(todos).findViewById<TextView>(R.id.content).text.toString())

        assertEquals(listOf(42), Items2aRender.sizesOf("worker"))
        val week = Items2aRender.newEvent("worker", 42)
        val plan = (1..7).map { TodoBean("$it", "计划$it", false) }
        week.dataStr = GsonUtils.toJson(plan)
        // Joda's ISO weekday runs Monday 1 to Sunday 7, so on a Monday the title must show 计划1,
        // the first entry.
        val today = "计划" + DateTime.now().dayOfWeek
        assertEquals(today, Items2aRender.preview(week).findViewById<TextView>(R.id.title).text.toString())
        assertEquals(today, Items2aRender.widget(week).findViewById<TextView>(R.id.title).text.toString())
    }

    /** The editor's add, toggle and delete rewrite the todo JSON in dataStr. */
    @Test
    fun editorAddsTogglesAndDeletesTodos() {
        val activity = org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val event = Items2aRender.newEvent("todo_list", 22)
        event.dataStr = GsonUtils.toJson(listOf(TodoBean("a", "买菜", false), TodoBean("b", "跑步", false)))
        val item = ItemViewManager.createItemView(activity, event)
        item.createView()
        val editor = item.inflateView(activity)!!
        // Attaching the editor to a window and idling lets its RecyclerView lay out rows that the
        // clicks below can reach.
        activity.setContentView(editor)
        Items2aRender.idle()
        fun stored(): List<TodoBean> = GsonUtils.fromJson(event.dataStr, object : TypeToken<List<TodoBean>>() {}.type)
        val rv = editor.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)

        editor.findViewById<View>(R.id.add_btn).performClick()
        Items2aRender.idle()
        // Add appends: the first two ids are unchanged and a third entry follows.
        assertEquals(listOf("a", "b"), stored().take(2).map { it.id })
        assertEquals(3, stored().size)
        assertEquals(3, rv.adapter!!.itemCount)

        // Tapping row 1's tick flips only b; a and the new entry stay undone.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.check_img).performClick()
        Items2aRender.idle()
        assertEquals(listOf(false, true, false), stored().map { it.isDone })

        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.del_item).performClick()
        Items2aRender.idle()
        // Deleting row 0 removes a, leaving b first and two entries.
        assertEquals(listOf("b"), stored().take(1).map { it.id })
        assertEquals(2, stored().size)
        // the preview follows the stored list
        assertEquals(View.GONE, item.rootView!!.findViewById<View>(id("todo2")).visibility)

        // a 2x2 list holds at most four rows: the add button goes away at the limit
        editor.findViewById<View>(R.id.add_btn).performClick()
        // Two more adds take the list from 2 to 4 entries, the limit, and the add button hides.
        editor.findViewById<View>(R.id.add_btn).performClick()
        assertEquals(4, stored().size)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.add_btn).visibility)
    }

    /** Rebound rows report an edit once; a second tap on a row deleted before the next layout does nothing. */
    @Test
    fun todoRowsReportEachEditOnceAndIgnoreTapsOnADeletedRow() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = TodoAdapter(activity)
        val calls = mutableListOf<String>()
        // The three listeners record delete, edit and check calls as strings, so their order and
        // count can be compared.
        adapter.setListeners({ calls += "del $it" }, { id, text -> calls += "edit $id $text" }, { id, done -> calls += "check $id $done" })
        adapter.todos.addAll(listOf(TodoBean("a", "买菜", false), TodoBean("b", "跑步", false)))
        val rv = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(rv)
        // Three rebinds in a row: if each bind added another text watcher, the edit below would be
        // reported more than once.
        repeat(3) { adapter.notifyDataSetChanged(); Items2aRender.idle() }
        val row = rv.findViewHolderForAdapterPosition(0) as TodoAdapter.TodoViewHolder
        calls.clear()
        row.contentEdit.setText("买菜了")
        assertEquals(listOf("edit a 买菜了"), calls)

        // The second delete and the check tap hit a row already removed from the list, so neither
        // reports.
        row.deleteButton.performClick()
        row.deleteButton.performClick()
        row.checkImage.performClick()
        assertEquals(listOf("edit a 买菜了", "del a"), calls)
        assertEquals(listOf("b"), adapter.todos.map { it.id })
    }

    /** A todo list with empty data shows no rows on the home screen, and its editor starts empty and adds. */
    @Test
    fun emptyTodoListShowsAndEditsNoRows() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val event = Items2aRender.newEvent("todo_list", 22)
        // An empty string rather than a JSON list.
        event.dataStr = ""
        assertEquals(View.GONE, Items2aRender.widget(event).findViewById<View>(id("todo0")).visibility)
        val item = ItemViewManager.createItemView(activity, event)
        item.createView()
        val editor = item.inflateView(activity)!!
        assertEquals(0, editor.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
        editor.findViewById<View>(R.id.add_btn).performClick()
        // After one add, dataStr holds a one-element list.
        assertEquals(1, GsonUtils.fromJson<List<TodoBean>>(event.dataStr, object : TypeToken<List<TodoBean>>() {}.type).size)
    }
}
