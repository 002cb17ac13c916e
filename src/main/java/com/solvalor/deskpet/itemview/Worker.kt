package com.solvalor.deskpet.itemview

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.TodoBean
import app.adapter.TodoAdapter
import app.battery.WidgetHelper
import app.ui.callbacks.BaseWidgetView
import jp.wasabeef.glide.transformations.CropSquareTransformation
import jp.wasabeef.glide.transformations.MaskTransformation
import org.joda.time.DateTime

class Worker :BaseWidgetView {

    constructor() : super()

    constructor(context: Context, bean: EventBean?) : super(context, bean)

    /*********************************其他参数回调********************************************************/
    override fun hasBgImgFlag(): Boolean {
        return true
    }

    override fun hasBgAlphaFlag(): Boolean {
        return true
    }

    override fun hasSrcImgFlag(): Boolean {
        return true
    }

    override fun hasDataStrFlag(): Boolean {
        return true
    }

    override fun showTextColor(): Boolean {
        return true
    }

    override fun bind(context: Context, bean: EventBean?) {
        // super.bind runs first, and every write below goes through event?, so each one is skipped
        // if event is still null afterwards.
        super.bind(context, bean)
        //背景图设置
        event?.bgImg = "cf_"+-2;
        event?.textColor = WidgetHelper.getPrimaryColor()
        val srcImgs: String = "rd_marry1;rd_marry2;rd_marry3;rd_marry4;rd_marry5;rd_marry6"
        event?.srcImg = srcImgs
        // Splitting the six names on ';' gives 6, so srcImgNum always matches the list above.
        event?.srcImgNum = srcImgs.split(";").size
        // Seven entries, one for each Joda weekday: the entry at dayOfWeek - 1 becomes the title,
        // and the ids "1" to "7" are what the edit callback in inflateView matches on.
        val arrayList = ArrayList<TodoBean>()
        arrayList.add(TodoBean("1", "周一快乐随🧡", false))
        arrayList.add(TodoBean("2", "周二幸福来💛", false))
        arrayList.add(TodoBean("3", "周三如意跟💚", false))
        arrayList.add(TodoBean("4", "周四甜密密💙", false))
        arrayList.add(TodoBean("5", "周五喜开怀💜", false))
        arrayList.add(TodoBean("6", "抛去一身的疲惫,寻找悠闲的真趣", false))
        arrayList.add(TodoBean("7", "抛去一身的疲惫,寻找悠闲的真趣", false))
        event?.dataStr = GsonUtils.toJson(arrayList)
    }

    override fun applyDataStr(dataStr: String?) {
        super.applyDataStr(dataStr)
        val storedJson = event?.dataStr ?: ""
        // The list is parsed from event's dataStr, not from the dataStr argument; when event or
        // its dataStr is null, the empty string is parsed, and a null result is counted as size 0
        // below.
        val todoBeans: MutableList<TodoBean>? = GsonUtils.fromJson(storedJson, TodoListQueryType().type)
        val size = if (todoBeans == null) 0 else todoBeans.size
        // Joda numbers the days from 1 for Monday to 7 for Sunday.
        val dayOfWeek = DateTime.now().dayOfWeek
        val title: TextView? = rootView?.findViewById(R.id.title)
        val formatted: String
        formatted =
            if (dayOfWeek < 6) "距离周六,还有" + (6 - dayOfWeek) + " 天" else "周末很短,开心了就笑,不开心一会再笑"
        title?.text = formatted
        // Monday maps to index 0 and Sunday to 6, so a list shorter than the weekday number leaves
        // the countdown in place.
        val i = dayOfWeek - 1
        if (i < size) {
            val todayTodoStr = todoBeans!![i].content
            if (todayTodoStr.isNullOrEmpty()) {
                return
            }
            //有待办则将待办显示
            title?.text = todoBeans[i].content
        }
    }
        /**
         * Same title rule as applyDataStr, written onto RemoteViews and read from the bean
         * argument instead of event.
         */
        override fun bindExtra(remoteViews: RemoteViews, bean: EventBean?, appWidgetId: Int) {
            //先获取待办数组
            val storedJson = bean?.dataStr ?: ""
            var todoBeans: MutableList<TodoBean>? = GsonUtils.fromJson(storedJson, TodoListRefreshType().type)

            val size = if (todoBeans == null) 0 else todoBeans.size
            val dayOfWeek = DateTime.now().dayOfWeek
            val titleText = if (dayOfWeek < 6) "距离周六,还有" + (6 - dayOfWeek) + " 天" else "周末很短,开心了就笑,不开心一会再笑"
            remoteViews.setTextViewText(R.id.title, titleText)
            //检查当天待办
            val i = dayOfWeek - 1
            if (i < size) {
                // The !! cannot fail here, because i < size is only true when the parsed list is
                // non-null and non-empty.
                val todayTodoStr: String? = todoBeans!![i].content
                if (todayTodoStr.isNullOrEmpty()) {
                    return
                }
                //有待办则将待办显示
                remoteViews.setTextViewText(R.id.title, todoBeans[i].content)
            }
        }

        /**
         * Does nothing beyond super when no color is given; otherwise it picks the layout for the
         * day and colors the labels.
         */
        override fun applyTextColor(textColor: Int?) {
            super.applyTextColor(textColor)
            if (textColor == null) {
                return
            }
            val packageName = MyApplication.appContext.packageName
            val dayOfWeek = DateTime.now().dayOfWeek
            // Monday to Friday show rl1 and hide ll2; Saturday and Sunday do the reverse.
            if (dayOfWeek < 6) {
                val rl1: LinearLayout? = rootView?.findViewById(R.id.rl1)
                rl1?.visibility = View.VISIBLE
                val ll2: LinearLayout? = rootView?.findViewById(R.id.ll2)
                ll2?.visibility = View.GONE
            } else {
                val rl1: LinearLayout? = rootView?.findViewById(R.id.rl1)
                rl1?.visibility = View.GONE
                val ll2: LinearLayout? = rootView?.findViewById(R.id.ll2)
                ll2?.visibility = View.VISIBLE
            }
            // Indices 0 to 4 cover Monday to Friday: withDayOfWeek moves today into that weekday
            // of the current Joda week, and the view ids are looked up by name as date1 to date5
            // and week1 to week5.
            for (i in 0..4) {
                val dateTime = DateTime.now().withDayOfWeek(i + 1)
                // The label shows a two-digit month and day, each followed by 月 or 日.
                val dateStr: String = dateTime.toString("MM月dd日")
                val dateResId = MyApplication.appContext.resources.getIdentifier(
                    "date" + (i + 1), "id", packageName
                )
                val weekResId = MyApplication.appContext.resources.getIdentifier(
                    "week" + (i + 1), "id", packageName
                )
                //设置日期和颜色
                rootView?.findViewById<TextView>(dateResId)?.text = dateStr
                rootView?.findViewById<TextView>(dateResId)?.setTextColor(textColor)
                rootView?.findViewById<TextView>(weekResId)?.setTextColor(textColor)
            }
            // The weekend labels date6, week6, date7 and week7 are only recolored; this method
            // never sets their text.
            val date6: TextView? = rootView?.findViewById(R.id.date6);
            date6?.setTextColor(textColor)
            val week6: TextView? = rootView?.findViewById(R.id.week6);
            week6?.setTextColor(textColor)
            val date7: TextView? = rootView?.findViewById(R.id.date7);
            date7?.setTextColor(textColor)
            val week7: TextView? = rootView?.findViewById(R.id.week7);
            week7?.setTextColor(textColor)
        }

        /**
         * RemoteViews version of applyTextColor; it takes the color from bean.textColor rather
         * than from an argument, and returns early when that is null.
         */
        override fun bindTextColor(remoteViews: RemoteViews, bean: EventBean?) {
            super.bindTextColor(remoteViews, bean)
            var textColor = bean?.textColor
            if (textColor == null) {
                return
            }
            val packageName = MyApplication.appContext.packageName
            val dayOfWeek = DateTime.now().dayOfWeek
            if (dayOfWeek < 6) {
                remoteViews.setViewVisibility(R.id.rl1, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.ll2, View.GONE)
            } else {
                remoteViews.setViewVisibility(R.id.rl1, View.GONE)
                remoteViews.setViewVisibility(R.id.ll2, View.VISIBLE)
            }
            for (i in 0..4) {
                val dateTime = DateTime.now().withDayOfWeek(i + 1)
                val dateStr: String = dateTime.toString("MM月dd日")
                val dateResId = MyApplication.appContext.resources.getIdentifier(
                    "date" + (i + 1), "id", packageName
                )
                val weekResId = MyApplication.appContext.resources.getIdentifier(
                    "week" + (i + 1), "id", packageName
                )
                //设置日期和颜色
                remoteViews.setTextViewText(dateResId, dateStr)
                remoteViews.setTextColor(dateResId, textColor)
                remoteViews.setTextColor(weekResId, textColor)
            }
            remoteViews.setTextColor(R.id.date6, textColor)
            remoteViews.setTextColor(R.id.week6, textColor)
            remoteViews.setTextColor(R.id.date7, textColor)
            remoteViews.setTextColor(R.id.week7, textColor)
        }

        /**
         * MultiTransformation crops to a square first, then masks with the mheart drawable.
         */
        override fun createSrcOptions(): RequestOptions {
            return RequestOptions.bitmapTransform(
                MultiTransformation<Bitmap>(
                    CropSquareTransformation(), MaskTransformation(R.drawable.mheart)
                )
            )
        }

        override fun inflateView(activity: FragmentActivity): View? {
            // The layout is inflated with no parent, so its root layout parameters are not applied
            // from a container.
            val rootView = LayoutInflater.from(context).inflate(R.layout.view_item_widget_3, null)
            val rv: RecyclerView = rootView.findViewById(R.id.rv)
            rv.layoutManager = LinearLayoutManager(context)
            // Throws if context is null; check boxes and delete buttons are hidden, so only
            // editing text has an effect.
            val adapter = TodoAdapter(context!!)
            adapter.showChecks = false
            adapter.showDeleteButtons = false
            rv.adapter = adapter
            val storedJson = event?.dataStr ?: ""
            val todoBeans: ArrayList<TodoBean>? =
                GsonUtils.fromJson(storedJson, TodoArrayListType().type)
            if (todoBeans == null || todoBeans.isEmpty()) {
                return null
            }
            adapter.todos.clear()
            adapter.todos.addAll(todoBeans)
            adapter.notifyDataSetChanged()
            // The first and third lambdas, delete and check, ignore their input; only the middle
            // edit callback changes data.
            adapter.setListeners(
                { id ->
                    // delete does nothing here (the buttons are hidden)
                }, { id: String, newText: String ->
                    todoBeans.filter {
                        id == it.id
                    }.onEach {
                        it.content = newText
                    }
                    // The whole edited list is serialized again and handed to applyDataStr.
                    applyDataStr(GsonUtils.toJson(todoBeans))
                }
            ) { id, isChecked ->
                // check does nothing here (the boxes are hidden)
            }
            return rootView
        }

        /**
         * No layout is supplied for the 44 variant.
         */
        override fun layoutForType44(): Int? {
            return null
        }

        /**
         * The 42 variant uses view_item_widget_send.
         */
        override fun layoutForType42(): Int? {
            return R.layout.view_item_widget_send
        }

}
