package com.solvalor.deskpet.itemview

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.TodoAdapter
import app.ui.callbacks.BaseWidgetView
import app.battery.WidgetHelper
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.TodoBean
import com.solvalor.deskpet.bean.WidgetBean
import com.solvalor.deskpet.receiver.WidgetCommonReceiver
import com.blankj.utilcode.util.GsonUtils
import java.lang.reflect.Type
import kotlin.jvm.internal.Ref

open class TodoList : BaseWidgetView {

    constructor() : super() {}

    constructor(context: Context, bean: EventBean?) : super(context, bean) {}

    override fun showText(): Boolean = true

    override fun showTextColor(): Boolean = true

    override fun hasBgImgFlag(): Boolean = true

    override fun hasBgAlphaFlag(): Boolean = true

    override fun hasDataStrFlag(): Boolean {
        return true
    }

    /**
     * Runs super.bind first, then replaces the background, text color and title on event with this
     * widget's defaults.
     */
    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        event?.bgImg = "rd_todolist_bg1"
        event?.textColor = MyApplication.appContext.resources.getColor(R.color.theme_text_color_default_warn)
        event?.textStr = "Todo List\uD83C\uDF37"

        val arrayList = ArrayList<TodoBean>().apply {
            add(TodoBean("1", "可在桌面选中\uD83E\uDDE1", false))
            add(TodoBean("2", "可透明\uD83D\uDC9B", false))
            add(TodoBean("3", "桌面点标题进编辑", false))
            add(TodoBean("4", "看书学习\uD83D\uDC9A", false))
            add(TodoBean("5", "早起锻炼\uD83C\uDF1F", false))
            add(TodoBean("6", "早睡不熬夜", false))
            add(TodoBean("7", "练习钢琴\uD83D\uDC1D", false))
            add(TodoBean("8", "听歌", false))
            add(TodoBean("9", "打游戏", false))
            add(TodoBean("10", "逛街", false))
            add(TodoBean("11", "看电影", false))
            add(TodoBean("12", "吃大餐", false))
            add(TodoBean("13", "去拉萨", false))
            add(TodoBean("14", "每日单词", false))
            add(TodoBean("15", "打篮球", false))
            add(TodoBean("16", "休息一下", false))
        }
        // bean is dereferenced with !!, so bind needs a non-null bean. The sample list has 16
        // entries, so subList needs max between 0 and 16; for example subType 44 gives 16 and 23
        // gives 6.
        val max = computeMaxItems(bean!!.subType)
        event?.dataStr = GsonUtils.toJson(arrayList.subList(0, max))
    }

    // Rows per size: last digit of the subtype times two, doubled from subtype 41 on
    fun computeMaxItems(subType: Int?): Int {
        // A null subtype counts as 0, which gives a limit of 0. Worked values: 22 gives 2*2*1=4,
        // 32 gives 4, 41 gives 1*2*2=4, 42 gives 8 and 44 gives 4*2*2=16.
        val st = subType ?: 0
        val modifier = if (st >= 41) 2 else 1
        val numRows = st % 10
        return numRows * 2 * modifier
    }

    /**
     * Fills the preview rows in rootView. After super.applyDataStr the list is read from event's
     * dataStr, not from the dataStr parameter, so the result depends on what event holds at that
     * point.
     */
    override fun applyDataStr(dataStr: String?) {
        super.applyDataStr(dataStr)

        val type: Type = TodoListTextType().type
        // A null or empty dataStr, or JSON that parses to null, becomes an empty list, which hides
        // all 16 rows.
        val todoList = GsonUtils.fromJson<List<TodoBean>>(event?.dataStr ?: "", type) ?: emptyList()
        val activeCount = todoList.size
        val packageName = MyApplication.appContext.packageName

        for (i in 0..15) {
            val linearLayoutId = MyApplication.appContext.resources
                .getIdentifier("todo$i", "id", packageName)
            val linearLayout = rootView?.findViewById<LinearLayout>(linearLayoutId)
            if (i < activeCount) {
                linearLayout?.visibility = View.VISIBLE
                val checkId = MyApplication.appContext.resources
                    .getIdentifier("todo_check$i", "id", packageName)
                val checkImageView = rootView?.findViewById<ImageView>(checkId)
                if (todoList[i].isDone) {
                    checkImageView?.setImageResource(R.drawable.ic_checked_box)
                } else {
                    checkImageView?.setImageResource(R.drawable.ic_cb8)
                }
                val txtId = MyApplication.appContext.resources
                    .getIdentifier("todo_txt$i", "id", packageName)
                val textView = rootView?.findViewById<TextView>(txtId)
                // A null or empty content clears the text, so a row never keeps text from an
                // earlier call.
                if (todoList[i].content.isNullOrEmpty()) {
                    textView?.text = ""
                } else {
                    textView?.text = todoList[i].content
                }
            } else {
                linearLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Follows the same row rules as applyDataStr, but records them on the RemoteViews for the
     * home-screen widget. It reads bean's dataStr instead of event's.
     */
    override fun bindExtra(remoteViews: RemoteViews, bean: EventBean?, appWidgetId: Int) {
        val type: Type = TodoListRemoteType().type
        val todoList = GsonUtils.fromJson<List<TodoBean>>(bean?.dataStr ?: "", type) ?: emptyList()
        val activeCount = todoList.size
        val packageName = MyApplication.appContext.packageName

        for (i in 0..15) {
            val linearLayoutId = MyApplication.appContext.resources
                .getIdentifier("todo$i", "id", packageName)
            if (i < activeCount) {
                remoteViews.setViewVisibility(linearLayoutId, View.VISIBLE)
                val checkId = MyApplication.appContext.resources
                    .getIdentifier("todo_check$i", "id", packageName)
                if (todoList[i].isDone) {
                    remoteViews.setImageViewResource(checkId, R.drawable.ic_checked_box)
                } else {
                    remoteViews.setImageViewResource(checkId, R.drawable.ic_cb8)
                }
                val txtId = MyApplication.appContext.resources
                    .getIdentifier("todo_txt$i", "id", packageName)
                if (todoList[i].content.isNullOrEmpty()) {
                    remoteViews.setTextViewText(txtId, "")
                } else {
                    remoteViews.setTextViewText(txtId, todoList[i].content ?: "")
                }
            } else {
                remoteViews.setViewVisibility(linearLayoutId, View.GONE)
            }
        }
    }

    override fun bindClickIntents(context: Context, widgetBean: WidgetBean, bean: EventBean?, remoteViews: RemoteViews) {
        val type: Type = TodoListWidgetType().type
        val todoList = GsonUtils.fromJson<List<TodoBean>>(bean?.dataStr ?: "", type) ?: emptyList()
        val packageName = MyApplication.appContext.packageName
        val listCount = todoList.size

        if (listCount > 0) {
            var i = 0
            while (true) {
                val item = todoList[i]
                val intent = Intent(context, WidgetCommonReceiver::class.java)
                intent.action = "toggle_todolist"
                intent.putExtra("todo_id", item.id)
                intent.putExtra("widget_id", widgetBean.widgetId)
                intent.putExtra("event_id", bean?.id)
                // A fresh request code from nextRequestCode++ keeps the rows apart. Intents that differ
                // only in extras would otherwise share one PendingIntent.
                val pendingIntent = PendingIntent.getBroadcast(context, WidgetCommonReceiver.nextRequestCode++, intent, WidgetHelper.getPendingIntentFlags())
                val layoutId = MyApplication.appContext.resources
                    .getIdentifier("todo$i", "id", packageName)
                remoteViews.setOnClickPendingIntent(layoutId, pendingIntent)
                i += 1
                if (i >= listCount) break
            }
        }
        super.bindClickIntents(context, widgetBean, bean, remoteViews)
    }

    /**
     * Tints the check icon and the text of all 16 rows, hidden ones included, so a row that later
     * becomes visible already has the color. A null color leaves the rows as super left them.
     */
    override fun applyTextColor(color: Int?) {
        super.applyTextColor(color)
        if (color == null) return

        val packageName = MyApplication.appContext.packageName
        for (i in 0..15) {
            val checkId = MyApplication.appContext.resources
                .getIdentifier("todo_check$i", "id", packageName)
            val checkImageView = rootView?.findViewById<ImageView>(checkId)
            checkImageView?.setColorFilter(color)
            val txtId = MyApplication.appContext.resources
                .getIdentifier("todo_txt$i", "id", packageName)
            val textView = rootView?.findViewById<TextView>(txtId)
            textView?.setTextColor(color)
        }
    }

    /**
     * This is the RemoteViews counterpart of applyTextColor. It takes the color from
     * bean.textColor and returns early when bean or its color is null.
     */
    override fun bindTextColor(remoteViews: RemoteViews, bean: EventBean?) {
        super.bindTextColor(remoteViews, bean)
        val color = bean?.textColor ?: return

        val packageName = MyApplication.appContext.packageName
        for (i in 0..15) {
            val checkId = MyApplication.appContext.resources
                .getIdentifier("todo_check$i", "id", packageName)
            // setInt invokes ImageView.setColorFilter(int) by name when the RemoteViews is
            // applied.
            remoteViews.setInt(checkId, "setColorFilter", color)
            val txtId = MyApplication.appContext.resources
                .getIdentifier("todo_txt$i", "id", packageName)
            remoteViews.setTextColor(txtId, color)
        }
    }

    override fun inflateView(activity: FragmentActivity): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_todolist_page, null)
        val rv = itemView.findViewById<RecyclerView>(R.id.rv)

        val addBtn = itemView.findViewById<ImageView>(R.id.add_btn)
        rv.setLayoutManager(LinearLayoutManager(context))

        val todoAdapter = TodoAdapter(context!!)
        rv.setAdapter(todoAdapter)

        val type: Type = TodoArrayListType().type
        val todosRef = Ref.ObjectRef<ArrayList<TodoBean>>().apply {
            element = GsonUtils.fromJson<ArrayList<TodoBean>>(event?.dataStr ?: "", type) ?: ArrayList()
        }
        updateAddButtonVisibility(todosRef.element, addBtn)

        addBtn.setOnClickListener({ view: View ->
            val timestamp = System.currentTimeMillis().toString()
            val model = TodoBean(timestamp, "", false)
            todosRef.element.add(model)
            updateAddButtonVisibility(todosRef.element, addBtn)
            todoAdapter.todos.add(model)
            todoAdapter.notifyItemInserted(todoAdapter.itemCount - 1)
            todoAdapter.notifyItemChanged(todoAdapter.itemCount - 1)
            applyDataStr(GsonUtils.toJson(todosRef.element))
        })

        todoAdapter.todos.clear()
        todoAdapter.todos.addAll(todosRef.element)
        todoAdapter.notifyDataSetChanged()

        todoAdapter.setListeners({ id: String ->
            var indexToRemove = 0
            var index = 0
            for (todo in todosRef.element) {
                if (todo.id == id) {
                    indexToRemove = index
                }
                index++
            }
            todosRef.element.removeAt(indexToRemove)
            applyDataStr(GsonUtils.toJson(todosRef.element))
            updateAddButtonVisibility(todosRef.element, addBtn)
        }, { id: String, content: String ->
            for (todo in todosRef.element) {
                if (id == todo.id) {
                    todo.content = content
                }
            }
            applyDataStr(GsonUtils.toJson(todosRef.element))
        }, { id: String, isDone: Boolean ->
            for (todo in todosRef.element) {
                if (id == todo.id) {
                    todo.isDone = isDone
                }
            }
            applyDataStr(GsonUtils.toJson(todosRef.element))
        })

        return itemView
    }

    fun updateAddButtonVisibility(dataList: ArrayList<TodoBean>, addBtn: ImageView?) {
        val itemCount = dataList.size
        val maxItems = computeMaxItems(event?.subType)
        if (itemCount < maxItems) {
            addBtn!!.visibility = View.VISIBLE
        } else {
            addBtn!!.visibility = View.GONE
        }
    }

    override fun layoutForType22(): Int? {
        return R.layout.layout_todolist_2x2
    }

    override fun layoutForType23(): Int? {
        return R.layout.layout_todolist_2x3
    }

    /**
     * The 32 size reuses the 2x2 layout.
     */
    override fun layoutForType32(): Int? {
        return R.layout.layout_todolist_2x2
    }

    override fun layoutForType42(): Int? {
        return R.layout.layout_todolist_3x4
    }

    override fun layoutForType44(): Int? {
        return R.layout.layout_todolist_444
    }

}
