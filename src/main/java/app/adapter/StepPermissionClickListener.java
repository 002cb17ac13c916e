/*
 * Handles taps on EventAdapter rows. Header and footer rows are ignored, and a widget without a
 * step service is passed straight to clickListener. For a step widget on Android Q and later, it
 * asks for ACTIVITY_RECOGNITION through PermissionUtils, starts step counting only if that is
 * granted, and forwards the item on either result. Below Q, it starts step counting at once and
 * then forwards the item.
 */
package app.adapter;

import android.os.Build;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.solvalor.deskpet.MyApplication;
import com.solvalor.deskpet.services.StepService;

import com.blankj.utilcode.util.PermissionUtils;

import app.ui.callbacks.BaseWidgetView;

public class StepPermissionClickListener implements View.OnClickListener{

    public final EventAdapter adapter;
    public final EventAdapter.EventHolder holder;

    public StepPermissionClickListener(EventAdapter adapter, EventAdapter.EventHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Rows without an item, meaning the footer and the headers, do nothing on tap.
        if (adapter.isFooterPosition(holder.getAbsoluteAdapterPosition())
                || adapter.isHeaderPosition(holder.getAbsoluteAdapterPosition())) return;
        if (!adapter.items.get(holder.getAbsoluteAdapterPosition()).hasStepService()) {
            if (adapter.clickListener == null) return;
            adapter.clickListener.onItemClick(adapter.items.get(holder.getAbsoluteAdapterPosition()));
            return;
        }

        // ACTIVITY_RECOGNITION is a runtime permission from API 29 (Q) onward. On older versions
        // step counting starts without any prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final BaseWidgetView item = adapter.items.get(holder.getAbsoluteAdapterPosition());
            PermissionUtils permissionRequest = PermissionUtils.permission("android.permission.ACTIVITY_RECOGNITION");
            permissionRequest.callback(new PermissionUtils.SimpleCallback() {
                // Permission granted
                @Override
                public void onGranted() {
                    // Step counting starts only on the granted path.
                    StepService.startStepCounting(MyApplication.appContext);
                    if (adapter.clickListener == null) return;
                    adapter.clickListener.onItemClick(item);
                }

                // Permission denied
                @Override
                public void onDenied() {
                    // On denial a short toast is shown, and the item is still forwarded. The
                    // caller gets the tap whichever way the prompt ends.
                    ToastUtils.showShort("请开启 运动健康 权限才能计步");
                    if (adapter.clickListener == null) return;
                    adapter.clickListener.onItemClick(item);
                }
            });
            // The outcome arrives later through onGranted() or onDenied(), which hand on the item
            // taken at the tap, since the row may move or go while the dialog is open.
            permissionRequest.request();
        } else {
            // No prompt is needed below Q, so the service starts right away.
            StepService.startStepCounting(MyApplication.appContext);
            if (adapter.clickListener == null) return;
            adapter.clickListener.onItemClick(adapter.items.get(holder.getAbsoluteAdapterPosition()));
        }
    }
}
