/*
 * Handles SettingActivity's bottom padding seek bar. Every progress change, from the user or from
 * code alike, is stored in the shared IntRef that the save button and the other three listeners
 * read, then all four paddings are reapplied to the preview view.
 */
package app.ui.listener

import android.view.View
import android.widget.SeekBar
import com.solvalor.deskpet.activity.SettingActivity
import kotlin.jvm.internal.Ref

/**
 * Progress is the last argument to applyViewPadding, after the right padding. The sibling listeners differ
 * only in that position.
 */
class BottomPaddingSeekBarListener(
    val progressRef: Ref.IntRef?,
    val activity: SettingActivity?,
    val viewRef: Ref.ObjectRef<View?>?,
    val leftRef: Ref.IntRef?,
    val topRef: Ref.IntRef?,
    val rightRef: Ref.IntRef?
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        run {
            // All refs and the activity must be non-null, or !! throws on the first progress
            // change.
            progressRef!!.element = progress
            activity!!.applyViewPadding(
                viewRef!!.element,
                leftRef!!.element,
                topRef!!.element,
                rightRef!!.element,
                progress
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
