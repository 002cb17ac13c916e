/*
 * Handles SettingActivity's left padding seek bar. Every progress change, from the user or from
 * code alike, is stored in the shared IntRef that the save button and the other three listeners
 * read, then all four paddings are reapplied to the preview view.
 */
package app.ui.listener

import android.view.View
import android.widget.SeekBar
import com.solvalor.deskpet.activity.SettingActivity
import kotlin.jvm.internal.Ref

/**
 * Progress is the second argument to applyViewPadding. The sibling listeners differ only in that
 * position.
 */
class LeftPaddingSeekBarListener(
    val progressRef: Ref.IntRef?,
    val activity: SettingActivity?,
    val viewRef: Ref.ObjectRef<View?>?,
    val topRef: Ref.IntRef?,
    val rightRef: Ref.IntRef?,
    val bottomRef: Ref.IntRef?
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        run {
            // All refs and the activity must be non-null, or !! throws on the first progress
            // change.
            progressRef!!.element = progress
            activity!!.applyViewPadding(
                viewRef!!.element,
                progress,
                topRef!!.element,
                rightRef!!.element,
                bottomRef!!.element
            )
        }
    }

    /**
     * Nothing happens when a drag starts or stops, since every step is already applied in
     * onProgressChanged.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
