/*
 * Names each tab from the fragment's titles list at the same index, so titles needs an entry for
 * every page the adapter reports.
 */
package app.ui;

import com.google.android.material.tabs.TabLayout;

import com.google.android.material.tabs.TabLayoutMediator;

public class TabTitleBinder implements TabLayoutMediator.TabConfigurationStrategy {
    public final TabbedBottomSheetFragment fragment;

    public TabTitleBinder(TabbedBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        tab.setText(fragment.titles.get(position));
    }
}
