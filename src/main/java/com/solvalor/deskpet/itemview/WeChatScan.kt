/*
 * Defines a widget cell that opens another installed app when tapped. The app is chosen by a
 * hard-coded package name, and the launch intent carries an extra shortcut flag. bind sets the
 * event's text color to WidgetHelper's white and sets a background image key. bindClickIntents
 * lets the base class attach its click first, then replaces the root view's click when a launch
 * intent exists. The text color is applied in two places: applyTextColor tints the inflated
 * rootView and bindTextColor tints the RemoteViews. Only layoutForType11 and layoutForType22
 * return a layout here.
 */
package com.solvalor.deskpet.itemview

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import app.battery.WidgetHelper
import app.ui.callbacks.BaseWidgetView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.WidgetBean

open class WeChatScan : BaseWidgetView {

    constructor() : super()

    constructor(context: Context, bean: EventBean?) : super(context, bean)


    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        // Runs after super.bind, so these values win over anything the base wrote to the event;
        // when event is null nothing is set.
        event?.apply {
            textColor = WidgetHelper.getWhiteColor()
            bgImg = "cf_-13709150"
        }
    }

    override fun showTextColor(): Boolean = true

    override fun bindClickIntents(
        context: Context,
        widgetBean: WidgetBean,
        bean: EventBean?,
        mRemoteViews: RemoteViews
    ) {
        super.bindClickIntents(context, widgetBean, bean, mRemoteViews)
        // Launches WeChat straight into its scanner
        val intent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
        intent?.putExtra("LauncherUI.From.Scaner.Shortcut", true)
        // The launch intent's action is replaced with VIEW. NEW_TASK lets the activity start from
        // outside an activity context, as a widget click does. CLEAR_TOP finishes activities
        // stacked above the target if it is already running in its task.
        intent?.setAction("android.intent.action.VIEW")
        intent?.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The widget id as request code keeps one PendingIntent per widget, because the intents
        // are otherwise identical and would be shared. Without WeChat installed there is no launch
        // intent, and the cell keeps only the click the base class set.
        if (intent != null)
            // Setting a click on ll_root_view after super replaces whatever click the base class
            // put on that same view.
            mRemoteViews.setOnClickPendingIntent(
                R.id.ll_root_view,
                PendingIntent.getActivity(context, widgetBean.widgetId, intent, WidgetHelper.getPendingIntentFlags())
            )
    }

    override fun hasBgImgFlag(): Boolean = true
    override fun hasBgAlphaFlag(): Boolean = true

    override fun layoutForType11(): Int? = R.layout.klb_wechat_scan_d_11
    override fun layoutForType22(): Int? = R.layout.klb_wechat_scan_d_22
    override fun layoutForType41(): Int? = null
    override fun layoutForType42(): Int? = null
    override fun layoutForType44(): Int? = null

    override fun applyTextColor(color: Int?) {
        super.applyTextColor(color)
        // A null color still reaches super, then stops here, so the placeholder and icon keep
        // their current tint.
        color ?: return
        rootView?.findViewById<TextView>(R.id.tvPlaceholder)?.setTextColor(color)
        rootView?.findViewById<ImageView>(R.id.imgEvent)?.setColorFilter(color)
    }

    override fun bindTextColor(mRemoteViews: RemoteViews, bean: EventBean?) {
        super.bindTextColor(mRemoteViews, bean)
        val textColor = bean?.textColor ?: return
        mRemoteViews.setTextColor(R.id.tvPlaceholder, textColor)
        try {
            // ImageView's setColorFilter(int) is called by name through RemoteViews. Any exception
            // thrown here is swallowed, which leaves the text color set on the line above in
            // place.
            mRemoteViews.setInt(R.id.imgEvent, "setColorFilter", textColor);
        } catch (_: Exception) {
        }
    }

}
