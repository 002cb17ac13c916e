/*
 * Shows the loading layout in an AlertDialog sized from two dimension resources, and a touch
 * outside it cannot dismiss it.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.solvalor.deskpet.R;

public class LoadingDialog extends AlertDialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loading);
        setCanceledOnTouchOutside(false);
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.width_loading_dialog);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.height_loading_dialog);

        // Applied after setContentView, so the window takes the resource sizes rather than
        // wrapping its content.
        getWindow().setLayout(width, height);
    }

    @Override
    public void show() {
        // A call while already visible does nothing instead of showing again.
        if (isShowing()) return;
        super.show();
    }
}
