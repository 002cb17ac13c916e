package app.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import app.adapter.EventIconAdapter
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.pet.activity.PicActivity

class PicListFragment : BaseFragment() {
    lateinit var mGridview: GridView
    val events: MutableList<EventBean> = ArrayList()
    var adapter: EventIconAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(2131558547, container, false)
        // The fragment keeps events across view recreation. Clearing it stops a second set of
        // sixteen entries from being appended.
        events.clear()

        // Array order is grid order. The click handler indexes events by grid position, so both
        // follow this order.
        val subTypes = intArrayOf(
            2131689474, 2131689482, 2131689483,
            2131689484, 2131689485, 2131689486,
            2131689487, 2131689488, 2131689489,
            2131689475, 2131689476, 2131689477,
            2131689478, 2131689479, 2131689480, 2131689481
        )

        // 遍历并创建 EventBean 对象
        for (subType in subTypes) {
            val event = EventBean().apply {
                this.subType = subType
            }
            events.add(event)
        }

        adapter = EventIconAdapter(events, activity)
        mGridview = view.findViewById(R.id.gridview)
        mGridview.adapter = adapter
        mGridview.setOnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            val intent = Intent(
                activity,
                PicActivity::class.java
            )
            // Position indexes events directly because the adapter was built from this same list.
            intent.putExtra("pic", events[position].subType)
            startActivity(intent)
        }
        return view
    }
}
