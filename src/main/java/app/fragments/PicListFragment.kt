/*
 * Lists sixteen wallpaper resources in a grid and opens PicActivity with the tapped picture's
 * resource ID. onCreateView rebuilds the events list from a fixed array of mipmap IDs, hands it to
 * EventIconAdapter for the GridView, and maps a tapped position back to the same list entry.
 */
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
        val view = inflater.inflate(R.layout.fragment_pic_list, container, false)
        // The list is cleared first because it is a field that outlives view recreation. Without
        // this, each new view would append another sixteen entries.
        events.clear()

        val subTypes = intArrayOf(
            R.mipmap.wallpaper1, R.mipmap.wallpaper2, R.mipmap.wallpaper3,
            R.mipmap.wallpaper4, R.mipmap.wallpaper5, R.mipmap.wallpaper6,
            R.mipmap.wallpaper7, R.mipmap.wallpaper8, R.mipmap.wallpaper9,
            R.mipmap.wallpaper10, R.mipmap.wallpaper11, R.mipmap.wallpaper12,
            R.mipmap.wallpaper13, R.mipmap.wallpaper14, R.mipmap.wallpaper15, R.mipmap.wallpaper16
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
            // position indexes events directly, which works because the adapter was built from
            // this same list in the same order. The resource ID travels as the Int extra "pic".
            intent.putExtra("pic", events[position].subType)
            startActivity(intent)
        }
        return view
    }
}
