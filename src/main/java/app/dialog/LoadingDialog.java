/*
 * A loading dialog: a 120dp square AlertDialog that shows b_dialog_loading over its own background
 * drawable. A touch outside the dialog does not cancel it. show() does nothing while the dialog is
 * already showing, so overlapping calls do not show it a second time.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.SizeUtils;
import com.solvalor.deskpet.R;

public class LoadingDialog extends AlertDialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b_dialog_loading);
        // Only touches outside the dialog are blocked from cancelling it, because the dialog's own
        // cancelable flag is left unchanged.
        setCanceledOnTouchOutside(false);

        // dp2px turns 120dp into pixels. At density 3.0, for example, that is 360px per side.
        int size = SizeUtils.dp2px(120.0F);
        // The window is sized after setContentView, which forces a square and overrides the
        // default AlertDialog width.
        getWindow().setLayout(size, size);
        getWindow().setBackgroundDrawableResource(R.drawable.b_loading_bg);
    }

    @Override
    public void show() {
        if (isShowing()) return;
        super.show();
    }
}
