/*
 * Implements a progress-goal widget whose numbers live as a GoalBean serialized to JSON in the
 * event's dataStr. bind seeds that JSON, the dialog built by inflateView edits it through
 * GoalTextWatcher, and two paths render it: applyDataStr for the in-app view and bindExtra for the
 * home-screen RemoteViews. Both paths multiply the done and total counts by the per-unit amount,
 * show "done/total", switch the logo to red only when done equals total, and set the secondary
 * progress to a whole percent. Tapping the widget broadcasts a plus_goal intent carrying the
 * widget and event ids to WidgetCommonReceiver.
 */
package com.solvalor.deskpet.itemview

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.battery.WidgetHelper
import app.ui.callbacks.BaseWidgetView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.GoalBean
import com.solvalor.deskpet.bean.WidgetBean
import com.solvalor.deskpet.receiver.WidgetCommonReceiver
import com.blankj.utilcode.util.GsonUtils

class SmallTarget : BaseWidgetView {
    constructor() : super()
    constructor(context: Context, event: EventBean?) : super(context, event)

    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        event?.textStr = "每天16\uD83C\uDF7C水\n可桌面打卡"
        event?.textSize = 15
        event?.textColor = WidgetHelper.getWhiteColor()
        event?.bgImg = "cf_-5843032"

        // Serializes a default goal into dataStr so that the later reads in applyDataStr,
        // bindExtra and inflateView find JSON to parse.
        val goalBean = GoalBean(8, 5, 2)
        event?.dataStr = GsonUtils.toJson(goalBean)
    }

    /**
     * After the base handling, parses the goal from the event's dataStr and refreshes the title,
     * logo and progress bar of rootView.
     */
    override fun applyDataStr(str: String?) {
        super.applyDataStr(str)
        val goalBean = GsonUtils.fromJson(event?.dataStr ?: "", GoalBean::class.java)
        val titleView = rootView?.findViewById<TextView>(R.id.title)
        val resultView = rootView?.findViewById<ImageView>(R.id.goal_logo)
        // Worked example: oneUnit 8, totalNum 5, doneNum 2 gives 16/40 and a progress of
        // (100*16)/40 = 40.
        val doneNum = goalBean.doneNum * goalBean.oneUnit
        val totalNum = goalBean.totalNum * goalBean.oneUnit
        titleView?.text = "$doneNum/${totalNum}"
        if (doneNum == totalNum) resultView?.setImageResource(R.drawable.wg_logo_red)
        else resultView?.setImageResource(R.drawable.wg_logo_grey)

        val progressBar = rootView?.findViewById<ProgressBar>(R.id.progress_bar)
        // Integer division truncates, so 1 of 3 done shows 33.
        progressBar?.secondaryProgress = (100 * doneNum) / totalNum
    }

    /**
     * Renders the same way as applyDataStr, but reads the goal from the passed bean and writes the
     * results into RemoteViews.
     */
    override fun bindExtra(mRemoteViews: RemoteViews, bean: EventBean?, appWidgetId: Int) {
        val goalBean = GsonUtils.fromJson(bean?.dataStr ?: "", GoalBean::class.java)
        val doneNum = goalBean.doneNum * goalBean.oneUnit
        val totalNum = goalBean.totalNum * goalBean.oneUnit
        mRemoteViews.setTextViewText(R.id.title, "$doneNum/${totalNum}")

        if(doneNum == totalNum) mRemoteViews.setImageViewResource(R.id.goal_logo, R.drawable.wg_logo_red)
        else mRemoteViews.setImageViewResource(R.id.goal_logo, R.drawable.wg_logo_grey)

        // RemoteViews cannot call the ProgressBar setter directly, so setInt records a call to
        // setSecondaryProgress by name.
        mRemoteViews.setInt(
            R.id.progress_bar,
            "setSecondaryProgress",
            (100 * doneNum) / totalNum
        )

    }

    override fun bindClickIntents(
        context: Context,
        widgetBean: WidgetBean,
        bean: EventBean?,
        mRemoteViews: RemoteViews
    ) {
        // The receiver gets the widget id and event id as extras, under the plus_goal action.
        val intent = Intent(context, WidgetCommonReceiver::class.java)
        intent.action = "plus_goal"
        intent.putExtra("widget_id", widgetBean.widgetId)
        intent.putExtra("event_id", bean?.id)
        // each pending intent gets its own request code
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            WidgetCommonReceiver.nextRequestCode++,
            intent,
            WidgetHelper.getPendingIntentFlags()
        )
        // The whole goal_layout area is the tap target; the base class then adds its own click
        // bindings.
        mRemoteViews.setOnClickPendingIntent(R.id.goal_layout, pendingIntent)
        super.bindClickIntents(context, widgetBean, bean, mRemoteViews)
    }

    /**
     * Tints only the title in the in-app view; a null color leaves it unchanged.
     */
    override fun applyTextColor(color: Int?) {
        super.applyTextColor(color)
        if (color == null) return
        val titleView = rootView?.findViewById<TextView>(R.id.title)
        titleView?.setTextColor(color)
    }

    /**
     * Does the same title tint as applyTextColor, but on the home-screen RemoteViews, taking the
     * color from the bean.
     */
    override fun bindTextColor(mRemoteViews: RemoteViews, bean: EventBean?) {
        super.bindTextColor(mRemoteViews, bean)
        val color = bean?.textColor ?: return
        mRemoteViews.setTextColor(R.id.title, color)
    }

    /**
     * Builds the edit-dialog content from the stored goal. The fields are filled before any
     * listener is attached, so the initial setText calls do not trigger a write-back; afterwards
     * every edit passes through the shared watcher.
     */
    override fun inflateView(sourceActivity: FragmentActivity): View {
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_editgoal, null)
        val eventData = event?.dataStr ?: ""
        val subBtn = contentView.findViewById<ImageView>(R.id.sub_btn)
        val addbtn = contentView.findViewById<ImageView>(R.id.add_btn)
        val resetBtn = contentView.findViewById<Button>(R.id.reset_btn)
        val oneEditText = contentView.findViewById<EditText>(R.id.oneunit_num)
        val totalNumEditText = contentView.findViewById<EditText>(R.id.total_num)
        val eachEditText = contentView.findViewById<EditText>(R.id.eachtime_num)
        val resultTextView = contentView.findViewById<TextView>(R.id.result_num)

        // This parsed object is handed to the watcher, which mutates it on each valid edit and
        // re-serializes it.
        val data = GsonUtils.fromJson(eventData, GoalBean::class.java)
        oneEditText.setText(data.oneUnit.toString())
        totalNumEditText.setText(data.totalNum.toString())
        eachEditText.setText(data.doneNum.toString())
        resultTextView.text = (data.oneUnit * data.totalNum).toString()
        val goalTextWatcher =
            GoalTextWatcher(oneEditText, totalNumEditText, eachEditText, resultTextView, data, this)
        oneEditText.addTextChangedListener(goalTextWatcher)
        totalNumEditText.addTextChangedListener(goalTextWatcher)
        eachEditText.addTextChangedListener(goalTextWatcher)
        // These buttons only rewrite the done field's text; the watcher then validates the new
        // value and saves it.
        resetBtn.setOnClickListener { resetDoneNum(eachEditText,it) }
        subBtn.setOnClickListener { decrementDoneNum(eachEditText,it) }
        addbtn.setOnClickListener { incrementDoneNum(eachEditText,totalNumEditText,it) }
        return contentView
    }

    /**
     * Only this layout size is provided for the goal widget.
     */
    override fun layoutForType22(): Int? {
        return R.layout.wg_small_target
    }

    override fun showText(): Boolean {
        return true
    }

    override fun showTextColor(): Boolean {
        return true
    }

    override fun hasBgImgFlag(): Boolean {
        return true
    }

    override fun hasBgAlphaFlag(): Boolean {
        return true
    }

    override fun hasDataStrFlag(): Boolean {
        return true
    }

    companion object {
        /**
         * Writing "0" triggers the watcher, which stores a done count of 0.
         */
        fun resetDoneNum(eachEditText: EditText, view: View?) {
            eachEditText.setText("0")
        }

        /**
         * Lowers the done count by one but never below 0, e.g. 0 stays 0; the text is rewritten
         * either way.
         */
        fun decrementDoneNum(eachEditText: EditText,view:View?) {
            if (eachEditText.getText().isNullOrEmpty()) return
            var eachNum = eachEditText.text.toString().toInt()
            if (eachNum > 0) {
                eachNum -= 1
            }
            eachEditText.setText(eachNum.toString())
        }
        /**
         * Raises the done count by one, capped at the total read from its field, e.g. done 5 with
         * total 5 stays 5.
         */
        fun incrementDoneNum(eachEditText: EditText,totalNumEditText:EditText,view: View?) {
            if (eachEditText.getText().isNullOrEmpty() || totalNumEditText.getText().isNullOrEmpty()) return
            var eachNum = eachEditText.getText().toString().toInt()
            val totalNum = totalNumEditText.getText().toString().toInt()
            if (eachNum < totalNum) {
                eachNum += 1
            }
            eachEditText.setText(eachNum.toString())
        }
    }
}
