/*
 * Forwards a selected PathBean to the owning fragment's callback, which must be non-null by the
 * time a path is chosen.
 */
package app.ui;

import com.solvalor.deskpet.bean.PathBean;

import app.fragments.PathSelectListener;

public class PathSelectHandler implements PathSelectListener {
    public final TabbedBottomSheetFragment fragment;

    public PathSelectHandler(TabbedBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPathSelected(PathBean pathBean) {
        pathBean.getData();
        fragment.callback.onPathSelected(pathBean);
    }
}
