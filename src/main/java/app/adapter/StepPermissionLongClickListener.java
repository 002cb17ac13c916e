/*
 * Handles long presses on EventAdapter rows in the same way as the tap handler, but reports to
 * longClickListener instead. Header and footer rows are ignored. A widget without a step service
 * goes straight to the listener. For a step widget on Q and later, ACTIVITY_RECOGNITION is
 * requested first, and step counting starts only if it is granted. Every path returns true.
 */
package app.adapter;

import android.os.Build;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.solvalor.deskpet.MyApplication;
import com.solvalor.deskpet.services.StepService;

import com.blankj.utilcode.util.PermissionUtils;

public class StepPermissionLongClickListener implements View.OnLongClickListener{

    public final EventAdapter adapter;
    public final EventAdapter.EventHolder holder;

    public StepPermissionLongClickListener(EventAdapter adapter, EventAdapter.EventHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press even on headers and the footer, so no click
        // follows it.
        if (adapter.isFooterPosition(holder.getAbsoluteAdapterPosition())
                || adapter.isHeaderPosition(holder.getAbsoluteAdapterPosition())) return true;
        if (!adapter.items.get(holder.getAbsoluteAdapterPosition()).hasStepService()) {
            if (adapter.longClickListener == null) return true;
            adapter.longClickListener.onItemLongClick(adapter.items.get(holder.getAbsoluteAdapterPosition()));
            return true;
        }

        // ACTIVITY_RECOGNITION needs a runtime grant from API 29 (Q) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionUtils permissionRequest = PermissionUtils.permission("android.permission.ACTIVITY_RECOGNITION");
            permissionRequest.callback(new PermissionUtils.SimpleCallback() {
                // Permission granted
                @Override
                public void onGranted() {
                    StepService.startStepCounting(MyApplication.appContext);
                    if (adapter.longClickListener == null) return;
                    // In this callback the item is looked up from the holder's position when the
                    // permission result arrives, not at the moment of the press.
                    adapter.longClickListener.onItemLongClick(adapter.items.get(holder.getAbsoluteAdapterPosition()));
                }

                // Permission denied
                @Override
                public void onDenied() {
                    // After a denial the toast is shown, and the long press is still forwarded to
                    // the listener.
                    ToastUtils.showShort("请开启 运动健康 权限才能计步");
                    if (adapter.longClickListener == null) return;
                    adapter.longClickListener.onItemLongClick(adapter.items.get(holder.getAbsoluteAdapterPosition()));
                }
            });
            permissionRequest.request();
        } else {
            StepService.startStepCounting(MyApplication.appContext);
            if (adapter.longClickListener == null) return true;
            adapter.longClickListener.onItemLongClick(adapter.items.get(holder.getAbsoluteAdapterPosition()));
        }

        // true marks the long press as handled, so the view does not also deliver a click.
        return true;
    }
}
