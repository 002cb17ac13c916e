/*
 * Keeps the four padding values in IntRefs created in onCreate and shared by reference with four
 * seek-bar listeners and the save handler, so a move on one bar is seen by all. Nothing is written
 * until save; leaving the screen any other way discards the edits.
 */
package com.solvalor.deskpet.activity

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import app.battery.WidgetHelper
import app.ui.listener.LeftPaddingSeekBarListener
import app.ui.listener.TopPaddingSeekBarListener
import app.ui.listener.RightPaddingSeekBarListener
import app.ui.listener.BottomPaddingSeekBarListener
import com.blankj.utilcode.util.SPUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.solvalor.deskpet.R
import com.solvalor.deskpet.widgets.EventAppWidget
import kotlin.jvm.internal.Ref

/**
 * General settings: the padding (dp) of the home-screen widgets, left/top/right/bottom, shown on a
 * preview while the seek bars move. Save stores it (the "WithName" keys while widget names are
 * shown) and redraws the placed widgets.
 */
class SettingActivity : BaseActivity() {
    lateinit var mTopBar: QMUITopBarLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        mTopBar = findViewById(R.id.setting_title)
        mTopBar.addLeftBackImageButton().setOnClickListener { v: View? -> finish() }
        mTopBar.setTitle(getString(R.string.settings_general))

        // Starting values come from WidgetHelper; these refs, not the seek bars, are what save
        // reads.
        val left = Ref.IntRef().apply { element = WidgetHelper.getPaddingLeft() }
        val top = Ref.IntRef().apply { element = WidgetHelper.getPaddingTop() }
        val right = Ref.IntRef().apply { element = WidgetHelper.getPaddingRight() }
        val bottom = Ref.IntRef().apply { element = WidgetHelper.getPaddingBottom() }
        val preview = Ref.ObjectRef<View?>().apply { element = findViewById(R.id.widget_padding) }
        // Listeners only fire on change, so the stored padding is applied here for the preview to
        // show it before any bar moves.
        applyViewPadding(preview.element, left.element, top.element, right.element, bottom.element)

        bindSeekBar(R.id.left_seekbar, left, LeftPaddingSeekBarListener(left, this, preview, top, right, bottom))
        bindSeekBar(R.id.top_seekbar, top, TopPaddingSeekBarListener(top, this, preview, left, right, bottom))
        bindSeekBar(R.id.right_seekbar, right, RightPaddingSeekBarListener(right, this, preview, left, top, bottom))
        bindSeekBar(R.id.bottom_seekbar, bottom, BottomPaddingSeekBarListener(bottom, this, preview, left, top, right))

        findViewById<Button>(R.id.setting_save_btn).setOnClickListener {
            // With widget names shown the keys become paddingLeftWithName and so on, otherwise
            // plain paddingLeft; the values are stored in dp, exactly as the bars show them.
            val suffix = if (WidgetHelper.isWidgetNameEnabled()) "WithName" else ""
            SPUtils.getInstance().put("paddingLeft$suffix", left.element)
            SPUtils.getInstance().put("paddingTop$suffix", top.element)
            SPUtils.getInstance().put("paddingRight$suffix", right.element)
            SPUtils.getInstance().put("paddingBottom$suffix", bottom.element)
            // Runs after all four puts, so the redrawn widgets see the full new set.
            EventAppWidget.refreshAllWidgets()
            finish()
        }
    }

    private fun bindSeekBar(id: Int, value: Ref.IntRef, listener: SeekBar.OnSeekBarChangeListener) {
        val seekBar = findViewById<SeekBar>(id)
        // Progress is set before the listener is attached, so this initial value triggers no
        // listener call.
        seekBar.progress = value.element
        seekBar.setOnSeekBarChangeListener(listener)
    }

    /** Paddings in dp. */
    fun applyViewPadding(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        view?.setPadding(dp(left), dp(top), dp(right), dp(bottom))
    }

    /**
     * Truncates toward zero: 10 dp at density 2.75 is 27.5 px and becomes 27.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
