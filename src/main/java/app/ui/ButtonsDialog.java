/*
 * Shows a centred dialog that inflates a given layout, stretches to the display width and passes
 * clicks on the listed button ids, with itself, to one ButtonClickListener. The listener field
 * must be set before any button is tapped, because onClick calls it without a null check.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.solvalor.deskpet.R;

public class ButtonsDialog extends Dialog implements View.OnClickListener

{
    public interface ButtonClickListener {
        void onButtonClick(ButtonsDialog dialog, View view);
    }
    public Context context;
    public int layoutId;
    public int[] buttonIds;
    public boolean cancelable;
    public ButtonClickListener listener;

    public ButtonsDialog(Context context, int layoutId, int[] buttonIds, boolean cancelable) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;
        this.layoutId = layoutId;
        this.buttonIds = buttonIds;
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(View v)
    {
        listener.onButtonClick(this, v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutId);
        // Casts the constructor's context to Activity, so the dialog must be built with an
        // Activity or onCreate throws ClassCastException.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params =
                getWindow().getAttributes();
        params.width = display.getWidth();
        getWindow().setAttributes(params);

        // cancelable governs only touches outside the window.
        setCanceledOnTouchOutside(cancelable);

        // Every id must exist in layoutId, or findViewById returns null and the call throws.
        for(int id : buttonIds)
            findViewById(id).setOnClickListener(this);
    }
}
