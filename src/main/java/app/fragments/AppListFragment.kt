/*
 * Shows the device's launchable apps in a four-column grid. onViewCreated sets up the list and
 * starts a background thread. That thread keeps only apps with a launch intent and posts the
 * result to the main thread, where apps is refilled and handed to the adapter. A loading animation
 * is shown when the thread starts and hidden once the list is displayed.
 */
package app.fragments

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ImageItemAdapter
import com.airbnb.lottie.LottieAnimationView
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.AppUtils.AppInfo

class AppListFragment : BaseFragment() {

    private lateinit var recycler: RecyclerView
    private var adapter: ImageItemAdapter? = null
    /**
     * Bound to the main looper so the background load can post its result back to the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val apps = mutableListOf<AppInfo>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_app_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recycler = view.findViewById(R.id.recycler_apps)
        recycler.layoutManager = GridLayoutManager(requireContext(), 4)
        recycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds only a bottom gap, which spaces the grid rows vertically.
                outRect.set(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.item_edge_padding))
            }
        })

        adapter = ImageItemAdapter(requireContext())
        recycler.adapter = adapter
        adapter?.listener = ImageItemAdapter.ImageItemListener(this::onAppClicked)

        Thread {
            loadInstalledApps()
        }.apply {
            // Shown before start so the animation stays visible for the whole load. showApps hides
            // it.
            view.findViewById<LottieAnimationView>(R.id.loading_anim).visibility = View.VISIBLE
            start()
        }
    }

    // App clicks are not handled.
    private fun onAppClicked(app: AppInfo) {
    }

    private fun loadInstalledApps() {
        // Runs off the main thread. The list is built here and handed to apps in the post below,
        // which replaces what an earlier load of this fragment put there.
        val installedAppList: List<AppInfo> = AppUtils.getAppsInfo()
        val launchable = mutableListOf<AppInfo>()
        for (app in installedAppList) {
            try {
                val pkgManager = MyApplication.appContext.packageManager
                val intent = pkgManager.getLaunchIntentForPackage(app.packageName)
                if (intent != null) {
                    launchable.add(app)
                }
            } catch (e: Exception){
                // Apps whose launch intent cannot be resolved are skipped.
            }
        }
        // apps is changed only inside this post, on the main thread, so the adapter never sees it
        // half filled.
        handler.post {
            apps.clear()
            apps.addAll(launchable)
            showApps()
        }
    }

    private fun showApps() {
        adapter?.apply {
            items = apps
            notifyDataSetChanged()
        }
        // If the view was destroyed before the post ran, view is null and the animation lookup is
        // skipped.
        view?.findViewById<LottieAnimationView>(R.id.loading_anim)?.visibility = View.GONE
    }
}
