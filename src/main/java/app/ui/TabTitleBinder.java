package app.ui;

import com.google.android.material.tabs.TabLayout;

import g.f.a.a.z.d_2;

public class TabTitleBinder implements d_2.b {
    public final TabbedBottomSheetFragment fragment;

    public TabTitleBinder(TabbedBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(TabLayout.g_2 tab, int position) {
        // Reads titles at the tab's position, so titles needs an entry for every page.
        tab.b(fragment.titles.get(position));
    }
}
