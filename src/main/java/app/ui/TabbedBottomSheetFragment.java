/*
 * Builds a bottom-sheet dialog fragment that, each time its view is created, refills its page and
 * title lists, joins them to a ViewPager2 through a FragmentStateAdapter and a TabLayoutMediator,
 * and undoes that wiring in onDestroyView. onStart clears the sheet's background, sets it to two
 * thirds of the screen height and opens it expanded. A path chosen in the page reaches the
 * callback field through PathSelectHandler, and tapping the outer container dismisses the sheet.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.solvalor.deskpet.R;

import app.fragments.AppListFragment;
import app.fragments.HealthCodeFragment;
import app.fragments.PathSelectListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that pairs a ViewPager2 with a TabLayout. At present it has one tab, backed by
 * healthCodeFragment.
 */
public class TabbedBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * fragments and titles are parallel lists indexed by page position: the adapter reads the
     * first, and TabTitleBinder reads the second.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();
    /**
     * Being an inner class, it reads the enclosing fragment's current list, and createFragment
     * hands back the instance already stored there instead of a new one.
     */
    public class TabPagerAdapter extends FragmentStateAdapter {
        public TabPagerAdapter(FragmentActivity fragmentActivity) {
            // Uses the activity's fragment manager and lifecycle, so page fragments are hosted by
            // the activity, not by this sheet's child manager.
            super(fragmentActivity.getSupportFragmentManager(), fragmentActivity.getLifecycle());
        }

        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

    public TabPagerAdapter adapter;
    public TabLayoutMediator tabMediator;
    public ViewPager2.OnPageChangeCallback pageChangeCallback;


    public PathSelectListener callback;
    /**
     * Created once with the sheet and reused each time its view is rebuilt.
     */
    public HealthCodeFragment healthCodeFragment = new HealthCodeFragment();
    public RelativeLayout container;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;

    public final void updateTab(TabLayout.Tab tab) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
    }

    public TabbedBottomSheetFragment() {
        new AppListFragment();
        // Built in the constructor so the same object is registered in onViewCreated and
        // unregistered in onDestroyView, and it reads tabLayout, so it may only fire after that
        // field is set.
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                int tabCount = tabLayout.getTabCount();
                for (int i = 0; i < tabCount; i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab.getPosition() == position) {
                        updateTab(tab);
                    } else {
                        updateTab(tab);
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_list_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaching before super.onDestroyView removes the mediator's links while the views still
        // exist, and the null checks cover a view that was never fully set up.
        if (this.tabMediator != null) {
            this.tabMediator.detach();
        }
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tabLayout != null) {
            int tabCount = tabLayout.getTabCount();

            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() must be non-null and a BottomSheetDialog, otherwise this cast or the next line throws.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();

        Window window = dialog.getWindow();
        // Gives the sheet container a transparent background so only the inflated layout draws.
        View bottomSheetView = window.findViewById(R.id.design_bottom_sheet);
        bottomSheetView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);

        if (bottomSheet != null) {
            // The cast needs the sheet's parent to be a CoordinatorLayout, as in the Material
            // bottom-sheet dialog, or it throws.
            ViewGroup.MarginLayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            int totalHeight = getResources().getDisplayMetrics().heightPixels;
            // Integer division keeps two thirds: a 2400 px screen gives 2400 - 800 = 1600 px, and
            // the peek height below matches it.
            layoutParams.height = totalHeight - totalHeight / 3;
            bottomSheet.setLayoutParams(layoutParams);

            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            int height = getResources().getDisplayMetrics().heightPixels;
            behavior.setPeekHeight(height - height / 3);
            // Opens fully at once rather than starting in the peek state.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // touch_outside is looked up in this fragment's own inflated layout.
        container = view.findViewById(R.id.touch_outside);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);

        // A sheet shown again creates its view again, so the lists start empty each time.
        titles.clear();
        fragments.clear();
        titles.add("健康码");
        fragments.add(healthCodeFragment);

        // callback must be set before the view is created. If it is set later, healthCodeFragment never
        // gets a handler.
        if (callback != null) {
            healthCodeFragment.setCallback(new PathSelectHandler(this));
        }

        // getActivity() must be a FragmentActivity that is attached here, and the adapter is
        // rebuilt with each new view.
        adapter = new TabPagerAdapter(getActivity());
        viewPager.setAdapter(adapter);
        tabMediator = new TabLayoutMediator(tabLayout, viewPager,
                new TabTitleBinder(this));
        // attach must follow setAdapter, because the mediator requires the ViewPager2 to have an
        // adapter. It then creates one tab per page, titled by TabTitleBinder.
        tabMediator.attach();
        // Registered once per view lifetime, matching the unregister in onDestroyView.
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the whole dialog fragment, not just the current page.
                TabbedBottomSheetFragment.this.dismiss();
            }
        });
    }
}
