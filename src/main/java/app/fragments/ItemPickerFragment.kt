/*
 * Lists every widget item type that has a layout for the requested size, grouped under category
 * headers, and turns a tap into either a widget binding or a preview. onCreate reads the size and
 * widget id from the fragment arguments. onViewCreated then picks a grid or a plain list from the
 * size, attaches the adapter with its click handlers, and fills it with item views created by
 * reflection. A non-zero widgetId means a home-screen widget is being configured: a tap stores the
 * chosen event on that widget and finishes the hosting activity. With widgetId 0 a tap opens the
 * preview screen and a long press offers to pin a widget.
 */
package app.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.EventAdapter
import app.battery.Flags
import app.battery.WidgetHelper
import app.ui.ItemSpacingDecoration
import app.ui.callbacks.BaseWidgetView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.PreActivity
import com.solvalor.deskpet.activity.WidgetConfigureActivity
import com.solvalor.deskpet.adapters.FullyGridLayoutManager
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean
import com.solvalor.deskpet.widgets.EventAppWidget
import com.solvalor.deskpet.itemview.HeaderItemView
import com.solvalor.deskpet.itemview.ItemViewManager

class ItemPickerFragment : BaseFragment() {
    /**
     * Created in onViewCreated. The span lookup and the click handlers read it through this field,
     * so it is null until the view exists.
     */
    private var adapter: EventAdapter? = null
    /**
     * Widget size passed as subType to every item. It decides the layout (grid or list, and the
     * column count) and which item types are shown.
     */
    private var petSize = 0
    /**
     * Id of the widget being configured; 0 means there is none, which switches taps to preview
     * mode.
     */
    private var widgetId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so the fallback of 11 applies only when there
        // are no arguments at all.
        petSize = arguments?.getInt("size") ?: 11
        widgetId = arguments?.getInt("widget_id") ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_item_picker, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup RecyclerView
        var spanCount = if (petSize < 21) 4 else 2
        // Sizes below 21 get 4 columns and 21 or more get 2. Sizes up to 24 use that grid and
        // larger ones a single-column list. For example, size 11 gives a 4-column grid, 22 a
        // 2-column grid, and 30 a list that ignores spanCount.
        val layoutManager: LinearLayoutManager = if (petSize <= 24) {
            FullyGridLayoutManager(
                context,
                spanCount,
                GridLayoutManager.VERTICAL,
                false
            ).also {
                it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Header and footer rows take all spanCount cells so they sit on a line of
                        // their own, while every other item takes one cell. The lookup asks the
                        // adapter at layout time, after the adapter has been set below.
                        return if (adapter?.isFooterPosition(position) == true || adapter?.isHeaderPosition(
                                position
                            ) == true
                        ) {
                            spanCount
                        } else {
                            1
                        }
                    }
                }
            }
        } else {
            LinearLayoutManager(context)
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_items).layoutManager =
            layoutManager
        if (petSize <= 24) {
            // Grid spacing uses the same spanCount as the layout manager, so the gaps line up with
            // the columns.
            requireView().findViewById<RecyclerView>(R.id.recycler_items).addItemDecoration(
                ItemSpacingDecoration(
                    spanCount,
                    resources.getDimensionPixelSize(R.dimen.item_spacing),
                    false
                )
            )
        } else {
            requireView().findViewById<RecyclerView>(R.id.recycler_items)
                .addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        super.getItemOffsets(outRect, view, parent, state)
                        // In list mode each row gets only a bottom gap of item_spacing; the other
                        // sides stay 0.
                        outRect.set(
                            0, 0, 0, resources.getDimensionPixelOffset(
                                R.dimen.item_spacing
                            )
                        )
                    }
                })
        }

        // setup adapter
        adapter = EventAdapter(context)
        // A tap binds or previews the item and a long press offers to pin it. Both go through the
        // private handlers below, which receive this fragment.
        adapter!!.clickListener = EventAdapter.EventClickListener { item -> onItemSelected(this, item) }
        adapter?.longClickListener = EventAdapter.EventLongClickListener { item -> onItemPreview(this, item) }
        requireView().findViewById<RecyclerView>(R.id.recycler_items).adapter = adapter

        // Load data
        val context = context
        if (context != null) {
            val itemContext = requireContext()
            val items = ArrayList<BaseWidgetView>()
            // Item types are visited in enum order, so the rows and headers follow that order. The
            // "default" type is never listed.
            for (type in ItemViewManager.ItemType.values()) {
                if (type.typeName != "default") {
                    // item views are created through their no-arg constructor
                    val itemConstructor = type.typeClazz.getDeclaredConstructor()
                    // Lets a constructor that is not public still be called. A type without a
                    // no-arg constructor makes getDeclaredConstructor throw here.
                    itemConstructor.isAccessible = true
                    val itemView = itemConstructor.newInstance()
                    // Types whose layoutForSubType returns null for this size are left out.
                    if (itemView.layoutForSubType(petSize) != null) {
                        // The count is taken before any header is added, so items[size - 1] is the
                        // last row appended for an earlier type.
                        val size = items.size
                        val event = EventBean()
                        event.name = type.typeDesc
                        event.type = type.typeName
                        event.categoryStr = type.categoryName
                        event.subType = petSize
                        // Each item view is bound to its own EventBean, which carries the type's
                        // name, its category and the current size as subType.
                        itemView.bind(itemContext, event)
                        // a header row starts every new category
                        val needsHeader = size == 0 ||
                                type.categoryName != items[size - 1].event?.categoryStr
                        // Headers group only consecutive types. Types in categories X, X, Y give
                        // header X, item, item, header Y, item, and a category that reappears
                        // after another one gets a second header.
                        if (needsHeader) {
                            val header = HeaderItemView()
                            val headerEvent = EventBean()
                            headerEvent.type = "header"
                            headerEvent.categoryStr = type.categoryName
                            header.event = headerEvent
                            items.add(header)
                        }
                        items.add(itemView)
                    }
                }
            }

            if (widgetId != 0) {
                // The adapter's list is replaced in full, any earlier selection is dropped, and
                // the whole list is redrawn.
                adapter?.let {
                    it.items.clear()
                    it.items.addAll(items)
                    it.selectedItem = null
                    it.notifyDataSetChanged()
                }
            } else {
                adapter?.let {
                    it.items.clear()
                    it.items.addAll(items)
                    it.selectedItem = null
                    it.notifyDataSetChanged()
                }
            }
        }
    }

    private fun onItemSelected(fragment: ItemPickerFragment, item: BaseWidgetView) {
        val event = item.event
        // select widget item
        if (fragment.widgetId != 0) {
            // Configuration path: the chosen event is stored on the widget row for widgetId.
            val db = EventAppWidget.appDatabase()
            val dao = db.getWidgetDao()
            // The launcher may open this screen before the widget row is stored; it is added below.
            val widget = dao.findWidgetById(fragment.widgetId) ?: WidgetBean(widgetId = fragment.widgetId)
            var eventId = event?.id
            // An event without a stored id (null or 0) is inserted first. Its id is then taken as
            // the highest event id, and Flags.eventsChanged is raised.
            if (eventId == null || eventId == 0) {
                val eventDao = EventAppWidget.appDatabase().getEventDao()
                eventDao.insertEvent(event!!)
                Flags.eventsChanged = true
                eventId = eventDao.getMaxEventId()
            }

            widget.eventId = eventId
            // A widget id of 0 marks the new WidgetBean built above, so it is inserted; an
            // existing row is updated instead. The hosting activity must be a
            // WidgetConfigureActivity here, or the cast below throws.
            if (widget.id == 0) dao.insertWidget(widget) else dao.updateWidget(widget)

            (fragment.activity as WidgetConfigureActivity).finishWithResult()
        } else {
            // no widget to configure, open the preview
            PreActivity.startForModify(fragment.context, event!!)
        }
    }

    private fun onItemPreview(fragment: ItemPickerFragment, item: BaseWidgetView) {
        // A long press does nothing while a widget is being configured. Otherwise the event goes
        // to WidgetHelper.checkAndPinWidget with false.
        if (fragment.widgetId == 0) {
            val event = item.event!!
            WidgetHelper.checkAndPinWidget(event, fragment.requireActivity(), false)
        }
    }
}
