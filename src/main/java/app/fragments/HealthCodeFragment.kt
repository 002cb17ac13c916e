/*
 * Shows a vertical, divided list of health codes read from the bundled asset "health", and reports
 * a tapped entry to callback as a PathBean. onViewCreated builds the list and adapter, then starts
 * a plain thread that reads and parses the asset. The parsed list is stored in healthCodes, and
 * updateAdapter is posted through handler so the adapter is filled on the main thread. A tap
 * travels from the adapter listener to onHealthCodeClick.
 */
package app.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.HealthCodeAdapter
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.HealthCode
import com.solvalor.deskpet.bean.PathBean
import androidx.recyclerview.widget.DividerItemDecoration
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.InputStreamReader

class HealthCodeFragment : BaseFragment() {

    private lateinit var recycler: RecyclerView
    private var adapter: HealthCodeAdapter? = null
    private var healthCodes: List<HealthCode?>? = null
    var callback: PathSelectListener? = null
    /**
     * Bound to the main looper so the background loader can hand its result back to the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_health_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler = view.findViewById(R.id.recycler_apps)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        adapter = HealthCodeAdapter(requireContext()).also {
            recycler.adapter = it
            it.listener = HealthCodeAdapter.HealthCodeListener { code -> onHealthCodeClick(this@HealthCodeFragment,code) }
        }

        // The thread starts only after adapter has been assigned above, so the posted
        // updateAdapter finds it set.
        Thread { loadHealthCodes(this) }.start()
    }

    companion object {
        private fun loadHealthCodes(fragment: HealthCodeFragment)
        {
            var result: String? = null
            try {
                val input = MyApplication.appContext.resources.assets.open("health")
                val br = BufferedReader(InputStreamReader(input))
                var line: String?
                var content = ""
                // Lines are joined with no separator, so line breaks in the asset are dropped
                // before parsing.
                br.use {
                    while ((br.readLine().also { line = it }) != null) {
                        content += line
                    }
                }
                result = content
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            // If reading failed or the asset was empty, healthCodes keeps its previous value (null
            // on the first load). The update is still posted and then does nothing.
            if (result != null && !result.isEmpty()) {
                fragment.healthCodes = GsonUtils.fromJson(result, object : TypeToken<List<HealthCode?>?>() {}.type)
            }
            fragment.handler.post { updateAdapter(fragment) }
        }

        private fun updateAdapter(fragment: HealthCodeFragment)
        {
            // Skips the refresh while either the adapter or the parsed list is missing, for
            // example when parsing produced nothing.
            if (fragment.adapter != null && fragment.healthCodes != null) {
                fragment.adapter!!.items = fragment.healthCodes!!
                fragment.adapter!!.notifyDataSetChanged()
            }
        }

        private fun onHealthCodeClick(fragment: HealthCodeFragment,code: HealthCode?)
        {
            val displayText = code!!.area ?: ""
            if (fragment.callback != null) {
                // Nothing is reported when no callback is set. Otherwise the PathBean carries the
                // tapped code's path, userId and area, with fixed values in the other slots.
                fragment.callback!!.onPathSelected(
                    PathBean(
                        "0",
                        "健康码",
                        "rc_green_5",
                        "vec_health_code",
                        code.path,
                        code.userId,
                        "1",
                        code.area, null
                    )
                )
            }
        }

    }

}
