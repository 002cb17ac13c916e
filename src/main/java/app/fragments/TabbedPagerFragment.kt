/*
 * Hosts five item picker pages in a ViewPager2, paired with a TabLayout whose tabs use a custom
 * title view. onViewCreated wires the pager adapter, a page-change callback and a
 * TabLayoutMediator, then adds TabSelectionListener for title styling. onDestroyView undoes these
 * links. The pages are created once with the fragment, each with its own "size" argument.
 */
package app.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.solvalor.deskpet.R
import com.google.android.material.tabs.TabLayoutMediator

class TabbedPagerFragment : BaseFragment() {
    private var tabMediator: TabLayoutMediator? = null
    private lateinit var mTablayout : TabLayout
    private lateinit var mViewPager2 : ViewPager2
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    var pageIndex = 0

    /**
     * configureTab indexes this array by pager position, so it needs one title for each fragment
     * in tabFragments.
     */
    private val tabTitles = arrayOf("常用", "经典", "可爱", "极简", "大方")
    val tabFragments : Array<ItemPickerFragment> = arrayOf(
        ItemPickerFragment().apply { arguments = Bundle().apply { putInt("size", 22) } },
        ItemPickerFragment().apply { arguments = Bundle().apply { putInt("size", 42) } },
        ItemPickerFragment().apply { arguments = Bundle().apply { putInt("size", 11) } },
        ItemPickerFragment().apply { arguments = Bundle().apply { putInt("size", 12) } },
        ItemPickerFragment().apply { arguments = Bundle().apply { putInt("size", 44) } },
    )

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.setCustomView(R.layout.tab_layout)
        tab.customView?.findViewById<TextView>(R.id.tab_txt_view_image_tabs)?.text = tabTitles[position]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tabbed_pager, container, false)
    }

    override fun onDestroyView() {
        // Runs before super so the pager and tabs no longer link to the adapter, callback and
        // mediator once the view is gone.
        tabMediator?.detach()
        pageChangeCallback?.let { mViewPager2.unregisterOnPageChangeCallback(it) }
        mViewPager2.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTablayout = view.findViewById(R.id.tabs)
        mViewPager2 = view.findViewById(R.id.view_pager2)

        // With five pages and a limit of 4, every page stays in range of whichever page is
        // current. For example, from page 0 pages 1 to 4 are kept, so swiping never destroys a
        // page.
        mViewPager2.offscreenPageLimit = 4
        mViewPager2.adapter = PetPagerAdapter(this, childFragmentManager, lifecycle)

        pageChangeCallback = PetPageListener(this)
        mViewPager2.registerOnPageChangeCallback(pageChangeCallback!!)

        val tabConfigurationStrategy = TabLayoutMediator.TabConfigurationStrategy { tab, position -> configureTab(tab, position) }

        tabMediator = TabLayoutMediator(mTablayout, mViewPager2, tabConfigurationStrategy).apply { attach() }
        val tabSelectionListener = TabSelectionListener(this)
        mTablayout.addOnTabSelectedListener(tabSelectionListener)
        // The listener was added after attach had already selected tab 0, so the first tab's large
        // bold style is applied here directly.
        val firstTabText = mTablayout.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tab_txt_view_image_tabs)
        firstTabText?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        firstTabText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.tab_size_title_big))
    }
}
