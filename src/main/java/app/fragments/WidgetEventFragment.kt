/*
 * Lists saved widget events in a four-column grid and works in two modes chosen by the widget_id
 * argument. With a nonzero id the screen configures one launcher widget: the title is hidden,
 * events for the size argument are shown, and a tap links that widget to the event and finishes
 * WidgetConfigureActivity. With id 0 it is a management list: presets are seeded on first entry,
 * taps open PreActivity for editing, long presses offer delete or pinning, and reloads go through
 * refresh, which acts only when Flags.eventsChanged is set. All database access goes through
 * EventAppWidget's shared AppDatabase.
 */
package app.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.EventAdapter
import app.battery.Flags
import app.battery.WidgetHelper
import app.ui.callbacks.BaseWidgetView
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.PreActivity
import com.solvalor.deskpet.activity.WidgetConfigureActivity
import com.solvalor.deskpet.adapters.FullyGridLayoutManager
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean
import com.solvalor.deskpet.dao.AppDatabase
import com.solvalor.deskpet.widgets.EventAppWidget
import com.solvalor.deskpet.itemview.ItemViewManager
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SPUtils
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetListItemModel
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

class WidgetEventFragment : BaseFragment() {

    /**
     * 0 means management mode; any other value is the id of the launcher widget being configured.
     */
    private var widgetId: Int = 0
    private var adapter: EventAdapter? = null
    private var size: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        widgetId = arguments?.getInt("widget_id") ?: 0
        // The fallback of 11 applies only when there are no arguments at all; a bundle without
        // "size" yields 0 from getInt.
        size = arguments?.getInt("size") ?: 11
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_wrap, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Only management mode reloads on resume; configuration mode loads once in onViewCreated.
        if (widgetId == 0) {
            refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (widgetId != 0) {
            // The title bar is hidden only while configuring a widget.
            requireView().findViewById<View>(R.id.title_parent).visibility = View.GONE
        }

        // Four spans per row. Each item claims a span count from the tens digit of its event's
        // subType: 12 takes 1 span (a quarter row), 22 takes 2 (half a row), and 42 or 44 takes
        // the full row.
        val layoutManager = FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The footer always spans the whole row so it sits below the grid.
                if (adapter != null && adapter!!.isFooterPosition(position)) {
                    return 4
                }
                // Every position other than the footer indexes directly into the adapter's items.
                val item = adapter?.let { (it.items ?: ArrayList())[position] }
                // An item without an event is treated as subType 10, which gives one span.
                val subType = item?.event?.subType ?: 10
                return when (subType / 10) {
                    1 -> 1
                    2 -> 2
                    else -> 4
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_custom).layoutManager = layoutManager

        requireView().findViewById<RecyclerView>(R.id.recycler_custom).addItemDecoration(object : RecyclerView.ItemDecoration() {


            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Each item gets only a bottom gap of the x150 dimension; the other sides stay
                // zero.
                outRect.set(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.x150))
            }
        })

        adapter = EventAdapter(context).apply {
            // Both listeners forward to companion functions that receive the fragment explicitly.
            clickListener = EventAdapter.EventClickListener { widgetView -> onItemClick(this@WidgetEventFragment, widgetView) }
        }
        adapter?.longClickListener = EventAdapter.EventLongClickListener { widgetView -> onItemLongClick(this@WidgetEventFragment, widgetView) }
        requireView().findViewById<RecyclerView>(R.id.recycler_custom).adapter = adapter

        // Must run after the adapter is created, otherwise the loaded items are never handed to
        // it.
        loadEvents()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Pager tab visibility triggers the same dirty-flag reload as onResume, in management mode
        // only.
        // The pager can mark the tab visible before its view exists; onViewCreated loads it then.
        if (isVisibleToUser && widgetId == 0 && view != null) {
            refresh()
        }
    }

    /**
     * Flags.eventsChanged is a dirty flag set after database writes. It is cleared before reloading, so
     * repeated calls without a new write do nothing.
     */
    fun refresh() {
        if (Flags.eventsChanged) {
            Flags.eventsChanged = false
            loadEvents()
            // Detaching and reattaching the adapter makes the RecyclerView drop its current view
            // holders and lay out every item again, span sizes included.
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_custom)
            recyclerView.adapter = null
            recyclerView.adapter = adapter
        }
    }

    private fun loadEvents() {
        val isNoData: Boolean
        val eventBeans: List<EventBean>?
        if (widgetId != 0) {
            // Configuration mode offers only the events the DAO returns for the requested size and
            // "default".
            eventBeans = appDatabase().getEventDao().findEventsBySubType(size,"default")
        } else {
            // 首次进入：构建预设示例并写入数据库
            if (!SPUtils.getInstance().getBoolean("isAddCouplets", false)) {
                SPUtils.getInstance().put("isAddCouplets",true)
                val presetDao = appDatabase().getEventDao()

                val eventBean = EventBean()
                eventBean.type = "word"
                eventBean.subType = 12
                eventBean.name = "便签"
                eventBean.categoryStr = "words"
                eventBean.textStr = "\uD83D\uDC9E\n一\n切\n都\n好"
                eventBean.textColor = WidgetHelper.getPrimaryColor()
                eventBean.textFont = "zhong3.ttf"
                eventBean.textSize = 21
                eventBean.bgImg = "cf_-4075780"

                // 手电筒
                val flashEvent = EventBean()
                flashEvent.type = "flashlight"
                flashEvent.subType = 12
                flashEvent.name = "手电筒"
                flashEvent.categoryStr = "toolbox"
                flashEvent.textColor = WidgetHelper.getPrimaryColor()
                flashEvent.textSize = 11
                flashEvent.textStr = "点亮生活"
                flashEvent.bgImg = "cf_-4075780"

                // 经典
                val eventBean2 = EventBean()
                eventBean2.type = "word"
                eventBean2.subType = 22
                eventBean2.name = "经典"
                eventBean2.categoryStr = "words"
                eventBean2.textStr ="ᵕ̈\uD835\uDCBD\uD835\uDCB6\uD835\uDCC5\uD835\uDCC5\uD835\uDCCE \n\n\uD83D\uDC2F\uD835\uDFDA\uD835\uDFD8\uD835\uDFDA\uD835\uDFDA\uD83D\uDC2F\n\n人生有进退\n\n输啥别输心情\n"

                eventBean2.textColor = WidgetHelper.getPrimaryColor()
                eventBean2.textFont = "zhong1.ttf"
                eventBean2.textSize = 13
                eventBean2.bgImg = "cf_-4075780"


                // 多用事件说明
                val eventBean3 = EventBean()
                eventBean3.type = "word"
                eventBean3.subType = 44
                eventBean3.name = "万能福"
                eventBean3.categoryStr = "words"

                // The ROM checks run in the order Huawei, Oppo, Vivo, Xiaomi, with widget_other as
                // the fallback. The chosen string is spliced into the tutorial text below.
                var wayStr:String
                if (RomUtils.isHuawei())
                {
                    wayStr = MyApplication.appContext.resources.getString(R.string.widget_huawei)
                }
                else if (RomUtils.isOppo())
                {
                    wayStr =MyApplication.appContext.resources.getString(R.string.widget_oppo)
                }
                else if (RomUtils.isVivo())
                {
                    wayStr = MyApplication.appContext.resources.getString(R.string.widget_vivo)
                }
                else if (RomUtils.isXiaomi()) {
                    wayStr = MyApplication.appContext.resources.getString(R.string.widget_mi)
                }else
                {
                    wayStr = MyApplication.appContext.resources.getString(R.string.widget_other)
                }
                eventBean3.textStr ="♥❤️使用教程\uD83D\uDC9B\uD83D\uDC9A\n☑︎ 短按编辑、长按删除\n☑︎ 如何添加到桌面 \n1“长按”或者“双指捏合”桌面空白处，\n2 找("+wayStr+")点击\n3 滑动寻找道简小组件，再滑动选择尺寸\n点击或者拖到桌面选择你要的类型！\n\n☑︎ 重点:\"全部组件\"都可拉伸！ \n文案加上换行、空格可调整位置哦！\n☑ 桌面点击小组件右上角进编辑！"
                eventBean3.textColor = WidgetHelper.getPrimaryColor()
                eventBean3.textSize = 14
                eventBean3.bgImg = "cf_-4075780"

                // 美文
                val eventBean4 = EventBean()
                eventBean4.type = "sentence"
                eventBean4.subType = 42
                eventBean4.name = "美文"
                eventBean4.categoryStr = "words"
                eventBean4.textStr =
                    "\n                          \uD83C\uDF31行而不辍\n\n                                    未来可期\uD83C\uDF33"
                eventBean4.textColor = WidgetHelper.getWhiteColor()
                eventBean4.textSize = 20
                eventBean4.textFont = "zhong3.ttf"
                eventBean4.bgImg = "cf_-16777216"
                eventBean4.srcImg ="rd_kobi"
                // Presets are inserted in this order. Their subTypes 12, 12, 22, 44 and 42 give
                // span sizes 1, 1, 2, 4 and 4 in the grid.
                for (preset in listOf(eventBean, flashEvent, eventBean2, eventBean3, eventBean4)) presetDao.insertEvent(preset)

            }

            // Management mode queries findEventsNotOfType with "default", whether or not presets
            // were just seeded.
            eventBeans = appDatabase().getEventDao().findEventsNotOfType("default")
        }


        // A null or empty result shows the no-data view and hides the list, leaving the adapter's
        // contents as they were.
        isNoData = (eventBeans == null || eventBeans.isEmpty())
        if (isNoData) {
            requireView().findViewById<View>(R.id.no_data_rl).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.recycler_custom).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.no_data_rl).visibility = View.GONE
            requireView().findViewById<View>(R.id.recycler_custom).visibility = View.VISIBLE
            val items = mutableListOf<BaseWidgetView>()
            for (eventBean in eventBeans!!) {
                // Each EventBean becomes one BaseWidgetView from ItemViewManager, kept in the
                // order the DAO returned.
                items.add(ItemViewManager.createItemView(requireContext(), eventBean))
            }
            if (adapter != null) {
                val footerText = getString(R.string.slide_bottom_to_load_more)
                // The adapter's list is replaced in place rather than swapped, then fully redrawn
                // with notifyDataSetChanged; the footer text is set on every non-empty load.
                adapter!!.items.clear()
                adapter!!.items.addAll(items)
                adapter!!.footerText = footerText
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    companion object {
        // 获取数据库单例，尚未创建时先构建
        private fun appDatabase(): AppDatabase {
            return EventAppWidget.appDatabase()
        }

        private fun onItemClick(fragment: WidgetEventFragment, widgetView: BaseWidgetView) {
            val eventBean = widgetView.event
            // In configuration mode a tap binds the widget to the event and closes the configure
            // screen.
            if (fragment.widgetId != 0) {
                val appWidgetDao = appDatabase().getWidgetDao()
                // The launcher may open this screen before the widget row is stored; it is added below.
                val widgetBean = appWidgetDao.findWidgetById(fragment.widgetId) ?: WidgetBean(widgetId = fragment.widgetId)
                // An id of null or 0 means the event is not stored yet. It is written first, and
                // the widget is then linked to eventDao.getMaxEventId().
                val eventId = if (eventBean?.id == null || eventBean.id == 0) {
                    val eventDao = appDatabase().getEventDao()
                    eventDao.insertEvent(eventBean!!)
                    Flags.eventsChanged = true
                    eventDao.getMaxEventId()
                } else {
                    eventBean.id
                }
                widgetBean.eventId = eventId
                // A WidgetBean with id 0 was just created above and is inserted; a stored row is
                // updated instead.
                if (widgetBean.id == 0) appWidgetDao.insertWidget(widgetBean) else appWidgetDao.updateWidget(widgetBean)
                (fragment.activity as WidgetConfigureActivity).finishWithResult()
            } else {
                // In management mode a tap opens the editor for that event.
                PreActivity.startForModify(fragment.context, eventBean!!)
            }
        }

        private fun onItemLongClick(fragment: WidgetEventFragment, widgetView: BaseWidgetView) {
            // A long press does nothing while configuring a widget.
            if (fragment.widgetId == 0) {
                val eventBean = widgetView.event!!
                val popup = QMUIBottomSheet.BottomListSheetBuilder(fragment.context)
                popup.setGravityCenter(true)
                popup.setAddCancelBtn(true)
                popup.setAllowDrag(false)
                popup.setNeedRightMark(false)
                popup.setOnSheetItemClickListener { sheet, view, position, label ->
                    onMenuItemClick(fragment,eventBean,sheet,view,position,label)
                }

                // Menu order matters. Position 0 is always delete, and position 1 (pinning), added
                // only when needsPermissionFlow returns true, matches the second branch in
                // onMenuItemClick.
                if (WidgetHelper.needsPermissionFlow()) {
                    popup.addItem(QMUIBottomSheetListItemModel("删除", "删除"))
                    popup.addItem(QMUIBottomSheetListItemModel("添加到桌面", "添加到桌面"))
                }
                else {
                    popup.addItem(QMUIBottomSheetListItemModel("删除", "删除"))
                }
                popup.build().show()

            }
        }



        private fun onMenuItemClick(fragment: WidgetEventFragment,eventBean: EventBean, popup: QMUIBottomSheet, view: View, position: Int, label: String) {
            // The sheet is closed before acting, so the toast or dialog appears on its own.
            popup.dismiss()
            when (position) {
                0 -> {
                    val appWidgetDao = appDatabase().getWidgetDao()
                    // Deletion is refused while any stored widget still references this event id;
                    // the user gets a toast instead of the confirmation dialog.
                    val widgetBeans = appWidgetDao.findWidgetsByEventId(eventBean.id)
                    if (!widgetBeans.isNullOrEmpty()) {
                        Toast.makeText(
                            fragment.context,
                            "有小组件在使用，请先从桌面删除小组件！",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        val dialogBuilder = QMUIDialog.MessageDialogBuilder(fragment.context)
                        dialogBuilder.setTitle("删除:" + eventBean.name)
                        dialogBuilder.setMessage("删除不可恢复，确定要删除吗？")
                        dialogBuilder.setSkinManager(QMUISkinManager.defaultInstance(fragment.context))
                        // Both actions use the neutral style; only the second one deletes.
                        dialogBuilder.addAction(0,
                            "取消",
                            QMUIDialogAction.ACTION_PROP_NEUTRAL
                        ) { dialog: QMUIDialog, index: Int -> dismissDialog(dialog, index) }
                        dialogBuilder.addAction(
                            0, "删除",
                            QMUIDialogAction.ACTION_PROP_NEUTRAL
                        ) { dialog: QMUIDialog, index: Int -> deleteEventConfirmed(eventBean,fragment,dialog,index) }
                        dialogBuilder.create().show()
                    }
                }
                1 -> {
                    // Reached only when the second menu item exists, that is, when
                    // needsPermissionFlow returned true.
                    WidgetHelper.checkAndPinWidget(eventBean, fragment.requireActivity(), false)
                }
            }
        }


        private fun dismissDialog(
            dialog: QMUIDialog, index: Int ) {
            dialog.dismiss()
        }
        private fun deleteEventConfirmed(
            eventBean: EventBean, fragment: WidgetEventFragment, dialog: QMUIDialog, index: Int ) {
            // Runs when the dialog's delete action is pressed: the row is removed, the list
            // reloaded and a toast shown, and only then is the dialog closed.
            val eventDao = appDatabase().getEventDao()
            eventDao.deleteEvent(eventBean)
            // Setting the flag before calling refresh makes that refresh reload right away instead
            // of returning early.
            Flags.eventsChanged = true
            fragment.refresh()
            Toast.makeText(fragment.context, "删除成功！", Toast.LENGTH_SHORT).show()
            dialog.dismiss()
        }
    }
}
