/*
 * Renders one widget type in two forms: an editable preview View inflated from a layout, and a
 * home-screen RemoteViews pushed through AppWidgetManager. Both paths pick their layout with
 * layoutForSubType from the event's subType. Each then runs only the sections whose subclass
 * switches (showX and hasXFlag) return true. The preview path (createView, then applyX) writes
 * each accepted value back into the shared EventBean, so the editor reads its edits from that
 * object; the RemoteViews path (buildRemoteViews, then bindX) only reads the event. In both paths
 * a string prefix on an image source chooses between drawable, tint and URL loading. Context and
 * event must be set through the constructor or bind before createView, which dereferences context
 * with !!.
 */
package app.ui.callbacks

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.MainActivity
import com.solvalor.deskpet.activity.WidgetConfigureActivity
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.ServicesBean
import com.solvalor.deskpet.bean.WidgetBean
import com.solvalor.deskpet.widgets.EventAppWidget
import com.solvalor.deskpet.receiver.WidgetCommonReceiver

import app.battery.WidgetHelper

import com.blankj.utilcode.util.SizeUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.AppWidgetTarget

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import app.common.util.DensityUtils

/**
 * 所有小组件视图的基类。
 *
 * 同时负责两部分渲染：
 *
 * 1. 配置页里的实时预览 View（createView 及 applyX 系列）
 * 2. 桌面小组件的 RemoteViews（buildRemoteViews 及 applyRemoteX 系列）
 *
 * 子类通过重写各个开关方法与 layoutForTypeXX 决定展示哪些内容以及使用哪个布局。
 */
abstract class BaseWidgetView {

    /** 根 View。createView 会自动填充，也可通过 setItemView 设置 */
    var rootView: View? = null
    @JvmField
    var event: EventBean? = null
    /**
     * Used for inflation, asset fonts and Glide in the preview path. createView and loadImageInto
     * use it with !!, so it must be non-null before they run.
     */
    var context: Context? = null

    /**
     * Leaves context and event null. bind or the property setters must fill them before createView
     * is called.
     */
    constructor() {
    }

    constructor(context: Context, event: EventBean?) {
        this.event = event
        this.context = context
    }

    /* ===================================================================
     * 子类可重写的工厂/绑定
     * =================================================================== */

    /** 通过 Activity 构造额外的 View，默认没有。 */
    open fun inflateView(activity: FragmentActivity): View? = null

    /** Widget 的 RemoteViews 构建。由 appwidget 触发时重建 UI。 */
    open fun updateWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        widgetBean: WidgetBean,
        event: EventBean?
    ) {
        // Exceptions thrown while building are caught here and not rethrown, so the caller
        // continues after a failed widget.
        try {
            buildRemoteViews(context, appWidgetManager, widgetBean, event)
        } catch (e: Exception) {
            e.message
        }
    }

    /** 创建配置页的实时预览视图。 */
    open fun createView(): View? {
        // A null or unlisted subType, or a subclass that returns no layout for it, yields null and
        // no view is built.
        val layout = layoutForSubType(event?.subType)
            ?: return null
        // The view is inflated with no parent, and rootView is replaced on every call, so views
        // bound earlier are dropped.
        rootView = LayoutInflater.from(context!!).inflate(layout, null)
        // dataStr is only stored, never drawn. Each later step draws into the freshly inflated
        // rootView and stores its value on the event.
        if (hasDataStrFlag()) applyDataStr(event?.dataStr)
        if (showText()) {
            // 新建事件且没有文本时，使用布局里的默认文本
            if (event?.id == 0 && event?.textStr.isNullOrEmpty()) {
                val defText = rootView?.findViewById<TextView>(R.id.content)?.text
                event?.textStr = defText.toString()
            }
            // With storeText false, an empty value leaves the layout's text untouched.
            applyText(event?.textStr, false)
        }
        if (showTextColor()) applyTextColor(event?.textColor)
        if (showTextSize()) applyTextSize(event?.textSize)
        if (showTextFont()) applyTextFont(event?.textFont)
        if (hasBgImgFlag()) applyBgImg(event?.bgImg)
        if (hasSrcImgFlag()) applySrcImg(event?.srcImg)
        if (hasBgAlphaFlag()) applyBgAlpha(event?.bgAlpha)
        if (hasDateFlag()) {
            // Missing date fields become 0. applyDate returns early when year is 0, so an event
            // without a date leaves the layout's date views unchanged.
            val y = event?.year ?: 0
            val m = event?.month ?: 0
            val d = event?.day ?: 0
            applyDate(y, m, d, event?.isLunar ?: false)
        }
        return rootView
    }

    /** ----- 子类可重写的显示开关 ----- */
    open fun showText(): Boolean = false
    open fun showTextColor(): Boolean = false
    open fun showTextFont(): Boolean = false
    open fun showTextSize(): Boolean = false
    /**
     * None of showChooseFile, showTimer or showTextShadow is read in this class. The base default
     * of false applies unless a subclass overrides it.
     */
    open fun showChooseFile(): Boolean = false
    open fun showTimer(): Boolean = false
    /** 可选择点击打开的应用（roadStr） */
    open fun showChooseApp(): Boolean = false
    open fun showTextShadow(): Boolean = false

    /** Widget 刷新时额外的 RemoteViews 填充 */
    open fun bindExtra(remoteViews: RemoteViews, event: EventBean?, appWidgetId: Int) {}

    /** 绑定上下文与事件 */
    open fun bind(context: Context, event: EventBean?) {
        // Makes the same assignments as the two-argument constructor. It serves instances made
        // with the empty constructor or reused for another event.
        this.event = event
        this.context = context
    }

    /**
     * Each layoutForTypeXX returns a layout resource for one subType; null means the view has no
     * layout for that size.
     */
    open fun layoutForType11(): Int? = null

    open fun layoutForType12(): Int? = null

    open fun layoutForType14(): Int? = null

    open fun layoutForType21(): Int? = null

    open fun layoutForType22(): Int? = null

    open fun layoutForType23(): Int? = null

    open fun layoutForType32(): Int? = null

    open fun layoutForType41(): Int? = null

    open fun layoutForType42(): Int? = null

    open fun layoutForType44(): Int? = null

    /* ===================================================================
     * 类型 → 布局解析
     *
     * 基类本身不决定布局，由具体子类重写对应的 layoutForTypeXX。
     * =================================================================== */

    fun layoutForSubType(subType: Int?): Int? = when (subType) {
        // Per loadRemoteImage, the tens digit of subType is the column count and the units digit
        // the row count, so 42 maps to layoutForType42. Values outside the ten listed return null.
        11 -> layoutForType11()
        12 -> layoutForType12()
        21 -> layoutForType21()
        22 -> layoutForType22()
        23 -> layoutForType23()
        32 -> layoutForType32()
        41 -> layoutForType41()
        42 -> layoutForType42()
        44 -> layoutForType44()
        14 -> layoutForType14()
        else -> null
    }

    /* ===================================================================
     * 预览 View 的通用绘制
     * 含文本/字体/颜色/大小/背景图/素材图/日期/自定义数据。
     * =================================================================== */

    /** 文本内容。storeText=true 时同步写回 EventBean */
    open fun applyText(text: String?, storeText: Boolean) {
        // Only the view with id content is written. A layout without that view ignores the text.
        val content = rootView?.findViewById<TextView>(R.id.content)
        // With storeText true, even null or empty text is written to both the view and the event,
        // which is how a value is cleared. With false, only non-empty text reaches the view and
        // the event is never touched.
        if (storeText) {
            content?.text = text
            event?.textStr = text
        } else if (!text.isNullOrEmpty()) {
            content?.text = text
        }
    }

    open fun applyTextColor(color: Int?) {
        // A null color changes neither the view nor the event.
        val notNull = color ?: return
        rootView?.findViewById<TextView>(R.id.content)?.setTextColor(notNull)
        event?.textColor = notNull
    }

    /** 打开指定包名应用的 PendingIntent。 */
    fun buildLaunchIntent(ctx: Context, pkg: String?): PendingIntent? {
        // A null or empty package gives no intent, so the caller binds no tap.
        if (pkg.isNullOrEmpty()) return null
        // If the package manager throws, or the package has no launch activity, the tap opens
        // MainActivity instead.
        val intent = try {
            ctx.packageManager.getLaunchIntentForPackage(pkg)
        } catch (e: Exception) {
            Intent(ctx, MainActivity::class.java)
        } ?: Intent(ctx, MainActivity::class.java)
        // NEW_TASK is required to start an activity from a non-activity context such as the widget
        // host.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Each PendingIntent takes a fresh request code from the shared counter in
        // WidgetCommonReceiver. The system does not match PendingIntents with different request
        // codes, so intents differing only in extras stay separate.
        val req = WidgetCommonReceiver.nextRequestCode++
        return PendingIntent.getActivity(ctx, req, intent, WidgetHelper.getPendingIntentFlags())
    }

    /** 以 action 启动 Activity 的 PendingIntent。 */
    fun buildActionIntent(ctx: Context, action: String?): PendingIntent {
        // This is an implicit intent carrying only an action; a null action still produces a
        // PendingIntent.
        val intent = Intent()
        intent.action = action
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val req = WidgetCommonReceiver.nextRequestCode++
        return PendingIntent.getActivity(ctx, req, intent, WidgetHelper.getPendingIntentFlags())
    }

    fun applyTextSize(size: Int?) {
        // -1 is treated like null: neither the view nor the event changes.
        if (size != null && size != -1) {
            rootView?.findViewById<TextView>(R.id.content)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
            event?.textSize = size
        }
    }

    fun applyTextFont(font: String?) {
        if (font.isNullOrEmpty()) return
        val fontName = "fonts/$font"
        // The value moren selects the platform default typeface. Any other name is loaded from
        // assets under fonts/ with that exact file name.
        if (font == "moren") {
            rootView?.findViewById<TextView>(R.id.content)?.setTypeface(Typeface.DEFAULT)
        } else {
            val tf = Typeface.createFromAsset(context?.assets, fontName)
            rootView?.findViewById<TextView>(R.id.content)?.setTypeface(tf)
        }
        event?.textFont = font
    }

    /** 背景图片 */
    open fun applyBgImg(src: String?) {
        // bgImg is stored only when loadImageInto accepted the source, meaning it was non-empty
        // and a bg ImageView exists. The elvis never applies here because a null source returns
        // false.
        if (loadImageInto(src, R.id.bg, createBgOptions())) {
            event?.bgImg = src ?: ""
        }
    }

    /** 背景透明度 */
    fun applyBgAlpha(alpha: Int?) {
        // The accepted range 0..255 matches ImageView.setImageAlpha. Values outside it are neither
        // shown nor stored.
        if (alpha != null && alpha >= 0 && alpha <= 255) {
            rootView?.findViewById<ImageView>(R.id.bg)?.imageAlpha = alpha
            event?.bgAlpha = alpha
        }
    }

    /** 背景模糊：bgBlur 大于 0 时以该半径模糊重绘背景图，否则照原样重绘 */
    fun updateBlur() {
        // Reloads bgImg. A missing or non-positive bgBlur uses the standard options. Otherwise
        // blur runs after the center crop and before the corners are rounded, in
        // MultiTransformation order.
        val blur = event?.bgBlur ?: 0
        val options = if (blur <= 0) createBgOptions() else RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), BlurTransformation(blur),
            RoundedCornersTransformation(MyApplication.appContext.resources.getDimensionPixelSize(R.dimen.rc_radius), 0)))
        loadImageInto(event?.bgImg, R.id.bg, options)
    }

    open fun applyDate(year: Int, month: Int, day: Int, isLunar: Boolean) {
        // Year 0 means no date, and the method returns before anything is stored.
        if (year == 0) return
        event?.year = year
        var m = month
        event?.month = m
        event?.day = day
        event?.isLunar = isLunar
        var prefix = ""
        // Gregorian months are stored zero-based, so a stored 0 is shown as 1. Lunar months are
        // stored as shown, with a leap month stored negative: -4 is displayed as 闰4.
        if (isLunar) {
            // 农历闰月以负数表示
            if (m < 0) {
                m = -m
                prefix = "闰"
            }
        } else {
            m += 1
            prefix = ""
        }
        val strDate = StringBuilder()
        // The text reads year-prefix-month-day, preceded by 农历 for lunar dates.
        if (isLunar) strDate.append("农历 ")
        strDate.append(year).append('-').append(prefix).append(m).append('-').append(day)
        rootView?.findViewById<TextView>(R.id.day)?.text = strDate.toString()
        // event.type chooses which counter is shown; a missing counter becomes 0.
        val d = if (event?.type == "anniversary") event?.anniversary ?: 0
        else if (event?.type == "count_down") event?.countDown ?: 0
        else event?.sumDay ?: 0
        rootView?.findViewById<TextView>(R.id.sum_day)?.text = d.toString()
        // For count_down, a positive d gets the 过期 prefix, so 3 becomes 过期3. For count_down and
        // anniversary, 0 shows 今 and -5 shows 5. Other types keep the plain number, sign included,
        // from the line above.
        if (d > 0 && event?.type == "count_down") rootView?.findViewById<TextView>(R.id.sum_day)?.text = "过期$d"
        if (d == 0 && (event?.type == "count_down" || event?.type == "anniversary")) rootView?.findViewById<TextView>(R.id.sum_day)?.text = "今"
        if (d < 0 && (event?.type == "count_down" || event?.type == "anniversary")) rootView?.findViewById<TextView>(R.id.sum_day)?.text = (-d).toString()
    }

    /** 素材图片（单张或多张，以 ";" 分隔；多张时依次放入 img、img1 ~ imgN） */
    open fun applySrcImg(src: String?) {
        // A null or empty value keeps the layout's image and the stored srcImg.
        if (src.isNullOrEmpty()) return
        val segments = src.split(";")
        // A single entry is stored only if it was loaded. Several entries are stored as the whole
        // joined string, however many views were found.
        if (segments.size == 1) {
            if (loadImageInto(src, R.id.img, createSrcOptions())) {
                event?.srcImg = src
            }
        } else {
            val prefix = "img"
            segments.forEachIndexed { index, s ->
                val nameSuffix = if (index > 0) index.toString() else ""
                // Segment 0 goes to img, segment 1 to img1 and so on, so a;b;c fills img, img1 and
                // img2. getIdentifier returns 0 for an unknown name, so the fallback to R.id.img
                // only applies when resources is null.
                val pId = MyApplication.appContext.resources?.getIdentifier(prefix + nameSuffix, "id", MyApplication.appContext.packageName)
                    ?: R.id.img
                loadImageInto(s, pId, createSrcOptions())
            }
            event?.srcImg = src
        }
    }

    /** 自定义数据，存在 dataStr */
    open fun applyDataStr(str: String?) {
        // Unlike the other applyX methods, nothing is drawn here; the value is only stored on the
        // event.
        if (str.isNullOrEmpty()) return
        event?.dataStr = str
    }

    /**
     * 将图片加载到目标 ImageView。
     * 前缀 rd_/rc_ 为 drawable 资源名，cf_ 为颜色值（作为着色），其他视为图片地址。
     */
    fun loadImageInto(src: String?, viewId: Int, requestOptions: RequestOptions): Boolean {
        // Returns false and loads nothing when src is empty or rootView has no ImageView with
        // viewId. true only means a load was started, not that it succeeded.
        if (src.isNullOrEmpty()) return false
        val imageView = rootView?.findViewById<ImageView>(viewId) ?: return false
        if (src.startsWith("rd_") || src.startsWith("rc_")) {
            // rd_ and rc_ names are resolved as drawables in the context's package and loaded
            // without disk caching. Clearing the color filter removes any tint left on the same
            // view by an earlier cf_ value.
            val resId = MyApplication.appContext.resources?.getIdentifier(src, "drawable", context?.packageName)
            Glide.with(context!!).asBitmap().load(resId)
                .placeholder(R.drawable.ic_launcher_background)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(requestOptions)
                .into(imageView)
            imageView.clearColorFilter()
        } else if (src.startsWith("cf_")) {
            // cf_ loads the placeholder drawable and tints it with the integer after the prefix:
            // cf_-1 tints with -1. A non-numeric suffix is ignored, so the view keeps whatever
            // filter it had.
            Glide.with(context!!).asBitmap().load(R.drawable.ic_launcher_background)
                .placeholder(R.drawable.ic_launcher_background).apply(requestOptions).into(imageView)
            try {
                val colorInt = src.substring(3).toInt()
                imageView.setColorFilter(colorInt)
            } catch (e: Exception) {
            }
        } else {
            imageView.clearColorFilter()
            // Any other string is treated as a URL or path. It is loaded through the application
            // context, so the request is not tied to an activity lifecycle; it skips the memory
            // cache but uses the disk cache.
            val builder = Glide.with(MyApplication.appContext).asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_launcher_background)
                .apply(requestOptions)
            builder.load(src)
            builder.into(imageView)
        }
        return true
    }

    fun checkBgView() {
        if (rootView?.findViewById<ImageView>(R.id.bg) == null) {
            return
        }
    }

    /* ===================================================================
     * 桌面小组件（RemoteViews）的渲染
     * =================================================================== */

    /**
     * 将图片加载到 RemoteViews 的目标 View。
     * subType 的十位、个位表示小组件的格数，用来计算加载尺寸；keepRatio 为 false 时取正方形。
     */
    fun loadRemoteImage(
        src: String?,
        viewId: Int,
        subType: Int?,
        remoteViews: RemoteViews,
        appWidgetId: Int,
        requestOptions: RequestOptions,
        keepRatio: Boolean
    ) {
        // An empty src changes nothing, so the layout's own image and visibility stay.
        if (src.isNullOrEmpty()) return
        remoteViews.setViewVisibility(viewId, View.VISIBLE)
        // The tens digit is columns and the units digit is rows; a null subType counts as 10.
        val columns = (subType ?: 10) / 10
        val rows = (subType ?: 10) % 10
        val width: Int
        val height: Int
        // With keepRatio, the width is columns cells and the height is rows cells, plus one more
        // row when the widget is taller than wide: 42 gives 4×2 cells and 23 gives 2×4. Without
        // it, both sides take the smaller count, so 23 gives 2×2 cells.
        if (keepRatio) {
            val heightCells = if (columns < rows) rows + 1 else rows
            width = columns * iconSize
            height = heightCells * iconSize
        } else {
            val min = Math.min(columns, rows)
            height = min * iconSize
            width = min * iconSize
        }
        // AppWidgetTarget puts the finished bitmap into remoteViews and updates appWidgetId
        // itself. That can happen after buildRemoteViews has already called updateAppWidget.
        val target = AppWidgetTarget(MyApplication.appContext, viewId, remoteViews, appWidgetId)
        val app = MyApplication.appContext
        // rc_ drawables are set directly as resources with a transparent filter, so no Glide
        // request or computed size is used.
        if (src.startsWith("rc_")) {
            val resId = app.resources?.getIdentifier(src, "drawable", app.packageName)
                ?: R.drawable.ic_launcher_background
            remoteViews.setImageViewResource(viewId, resId)
            remoteViews.setInt(viewId, "setColorFilter", app.resources.getColor(android.R.color.transparent))
        } else if (src.startsWith("cf_")) {
            // cf_ shows the placeholder drawable tinted with the integer after the prefix, through
            // a reflected setColorFilter call. A non-numeric suffix skips the tint call.
            remoteViews.setImageViewResource(viewId, R.drawable.ic_launcher_background)
            try {
                remoteViews.setInt(viewId, "setColorFilter", src.substring(3).toInt())
            } catch (e: Exception) {
            }
        } else if (src.startsWith("rd_")) {
            remoteViews.setInt(viewId, "setColorFilter", app.resources.getColor(android.R.color.transparent))
            val resId = app.resources?.getIdentifier(src, "drawable", app.packageName)
            // Unlike rc_, rd_ drawables go through Glide, so requestOptions and the computed size
            // apply to them.
            Glide.with(app).asBitmap().load(resId)
                .override(width, height)
                .apply(requestOptions)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(target)
        } else {
            remoteViews.setInt(viewId, "setColorFilter", app.resources.getColor(android.R.color.transparent))
            val builder = Glide.with(app).asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_launcher_background)
                .apply(requestOptions)
            builder.load(src)
            // override makes Glide decode the bitmap at the cell-based size rather than the
            // source's full resolution before it is sent through RemoteViews.
            builder.override(width, height).into(target)
        }
    }

    /** RemoteViews 背景图片 */
    open fun bindBgImg(context: Context, remoteViews: RemoteViews, event: EventBean?, appWidgetId: Int) {
        // With keepRatio true, the background follows the widget's full cell shape rather than a
        // square.
        loadRemoteImage(event?.bgImg, R.id.bg, event?.subType, remoteViews, appWidgetId, createBgOptions(), true)
    }

    /** RemoteViews 文字颜色 */
    open fun bindTextColor(remoteViews: RemoteViews, event: EventBean?) {
        // A null color leaves the layout's own text color.
        if (event?.textColor == null) return
        remoteViews.setTextColor(R.id.content, event?.textColor ?: R.color.text_default)
    }

    /** RemoteViews 日期与天数 */
    open fun bindDate(remoteViews: RemoteViews, event: EventBean?) {
        // Month handling matches applyDate: zero-based Gregorian months get +1, and negative lunar
        // months lose their sign and get the 闰 prefix.
        var month: Int? = event?.month
        val prefix: String
        if (event != null && !event.isLunar) {
            month = event.month + 1
            prefix = ""
        } else if ((event?.month ?: 0) < 0) {
            // 农历闰月以负数表示
            month = -(event?.month ?: 0)
            prefix = "闰"
        } else {
            prefix = ""
        }
        val strDate = StringBuilder()
            .append(if (event?.isLunar == true) "农历 " else "")
            .append(event?.year).append('-').append(prefix).append(month)
            .append('-').append(event?.day)
        remoteViews.setTextViewText(R.id.day, strDate.toString())
        // Uses the same counter choice and sum_day text rules as applyDate, applied through
        // RemoteViews.
        val d = if (event?.type == "anniversary") event?.anniversary ?: 0
        else if (event?.type == "count_down") event?.countDown ?: 0
        else event?.sumDay ?: 0
        remoteViews.setTextViewText(R.id.sum_day, d.toString())
        if (d > 0 && event?.type == "count_down") remoteViews.setTextViewText(R.id.sum_day, "过期$d")
        if (d == 0 && (event?.type == "count_down" || event?.type == "anniversary")) remoteViews.setTextViewText(R.id.sum_day, "今")
        if (d < 0 && (event?.type == "count_down" || event?.type == "anniversary")) remoteViews.setTextViewText(R.id.sum_day, (-d).toString())
    }

    /** 点击事件：整体点击进入配置页；有音频时点击切换播放，否则打开指定应用 */
    open fun bindClickIntents(context: Context, widgetBean: WidgetBean, event: EventBean?, remoteViews: RemoteViews) {
        // Tapping the whole widget opens the configuration activity chosen for this subType, in
        // modify mode, for this widget id.
        val intent = Intent(context, WidgetConfigureActivity.resolveActivityClass(event?.subType))
        intent.putExtra("modify", true)
        intent.putExtra("appWidgetId", widgetBean.widgetId)
        val configReq = WidgetCommonReceiver.nextRequestCode++
        remoteViews.setOnClickPendingIntent(
            R.id.widget_click,
            PendingIntent.getActivity(context, configReq, intent, WidgetHelper.getPendingIntentFlags())
        )
        // By default the open_app area launches the app named in roadStr.
        var clickIntent: PendingIntent? = if (!event?.roadStr.isNullOrEmpty()) {
            buildLaunchIntent(context, event!!.roadStr)
        } else {
            null
        }
        // A non-empty anyStr replaces the app launch with a broadcast to WidgetCommonReceiver
        // carrying the event id, so the audio toggle wins when both are set.
        if (!event?.anyStr.isNullOrEmpty()) {
            val audioIntent = Intent(context, WidgetCommonReceiver::class.java)
            audioIntent.action = "toggle_play_audio"
            audioIntent.putExtra("event_id", event?.id)
            val audioReq = WidgetCommonReceiver.nextRequestCode++
            clickIntent = PendingIntent.getBroadcast(context, audioReq, audioIntent, WidgetHelper.getPendingIntentFlags())
        }
        // When neither roadStr nor anyStr gives an intent, no click handler is set on open_app.
        if (clickIntent != null) {
            remoteViews.setOnClickPendingIntent(R.id.open_app, clickIntent)
        }
    }

    /** 构建并推送小组件的 RemoteViews，并按需登记后台服务 */
    fun buildRemoteViews(context: Context, appWidgetManager: AppWidgetManager, widgetBean: WidgetBean, event: EventBean?) {
        // widget_base is the outer shell. The subType layout is placed into its widget_content
        // container, falling back to widget_default.
        val views = RemoteViews(context.packageName, R.layout.widget_base)
        // A host reapplies the same layout on refresh, so the previous content is removed first.
        views.removeAllViews(R.id.widget_content)
        views.addView(
            R.id.widget_content,
            RemoteViews(context.packageName, layoutForSubType(event?.subType) ?: R.layout.widget_default)
        )
        if (showText()) {
            val text = event?.textStr
            // Null or empty text is sent as a single space.
            views.setTextViewText(R.id.content, if (text.isNullOrEmpty()) " " else text)
        }
        if (showTextColor()) {
            bindTextColor(views, event)
        }
        if (showTextSize()) {
            val textSize = event?.textSize
            if (textSize != null && textSize != -1) {
                views.setTextViewTextSize(R.id.content, TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            }
        }
        if (showTextFont()) {
            // This runs only when both text and font are set. Otherwise the content and text_img
            // visibility stays as the layout defines it.
            if (!event?.textStr.isNullOrEmpty() && !event?.textFont.isNullOrEmpty()) {
                if (event?.textFont == "moren") {
                    views.setViewVisibility(R.id.content, View.VISIBLE)
                    views.setViewVisibility(R.id.text_img, View.GONE)
                } else {
                    // RemoteViews 无法设置字体，改为把文字绘制成图片
                    views.setViewVisibility(R.id.content, View.GONE)
                    views.setViewVisibility(R.id.text_img, View.VISIBLE)
                    // The text is laid out centered at the full screen width with line spacing
                    // 1.3. The bitmap gets 20 extra pixels below the layout height.
                    val widthPixels = context.resources.displayMetrics.widthPixels
                    val paint = TextPaint()
                    paint.color = event?.textColor ?: R.color.text_default
                    paint.isAntiAlias = true
                    // The size is converted from sp to pixels, with 20 used when textSize is null.
                    paint.textSize = DensityUtils.spToPx(context, event?.textSize ?: 20).toFloat()
                    if (!TextUtils.isEmpty(event?.textFont)) {
                        paint.typeface = Typeface.createFromAsset(context.assets, "fonts/${event?.textFont}")
                    }
                    val layout = StaticLayout(
                        event?.textStr, paint, widthPixels,
                        Layout.Alignment.ALIGN_CENTER, 1.3f, 0.0f, true
                    )
                    val bitmap = Bitmap.createBitmap(layout.width, layout.height + 20, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    canvas.drawColor(context.resources.getColor(android.R.color.transparent))
                    layout.draw(canvas)
                    views.setImageViewBitmap(R.id.text_img, bitmap)
                }
            }
        }
        if (hasBgImgFlag()) {
            bindBgImg(context, views, event, widgetBean.widgetId)
        }
        if (hasSrcImgFlag()) {
            // Uses the same ; splitting and img, img1… naming as applySrcImg. These loads are
            // square because keepRatio is false.
            val widgetId = widgetBean.widgetId
            val src = event?.srcImg
            if (!src.isNullOrEmpty()) {
                val segments = src.split(";")
                if (segments.size == 1) {
                    loadRemoteImage(src, R.id.img, event?.subType, views, widgetId, createSrcOptions(), false)
                } else {
                    segments.forEachIndexed { index, s ->
                        val nameSuffix = if (index > 0) index.toString() else ""
                        val pId = MyApplication.appContext.resources?.getIdentifier("img$nameSuffix", "id", MyApplication.appContext.packageName)
                            ?: R.id.img
                        loadRemoteImage(s, pId, event?.subType, views, widgetId, createSrcOptions(), false)
                    }
                }
            }
        }
        if (hasBgAlphaFlag()) {
            val alpha = event?.bgAlpha
            if (alpha != null && alpha >= 0 && alpha <= 255) {
                // Alpha is applied to the bg view through a reflected setAlpha call, within the
                // same 0..255 range the preview accepts.
                views.setInt(R.id.bg, "setAlpha", alpha)
            }
        }
        if (hasDateFlag()) {
            bindDate(views, event)
        }
        if (hasDataStrFlag()) {
            bindExtra(views, event, widgetBean.widgetId)
        }
        // The WidgetHelper padding values are in dp and are converted to pixels for
        // setViewPadding.
        val paddingLeft = SizeUtils.dp2px(WidgetHelper.getPaddingLeft().toFloat())
        val paddingTop = SizeUtils.dp2px(WidgetHelper.getPaddingTop().toFloat())
        val paddingRight = SizeUtils.dp2px(WidgetHelper.getPaddingRight().toFloat())
        views.setViewPadding(R.id.widget_padding, paddingLeft, paddingTop, paddingRight, SizeUtils.dp2px(WidgetHelper.getPaddingBottom().toFloat()))
        val name = WidgetHelper.getAppNameOrDefault(event?.nameHome)
        // The name label is shown only when the setting is enabled and the resolved name differs
        // from the fixed string compared here.
        if (WidgetHelper.isWidgetNameEnabled() && "我爱中国" != name) {
            views.setViewVisibility(R.id.widget_name, View.VISIBLE)
            views.setTextViewText(R.id.widget_name, name)
        } else {
            views.setViewVisibility(R.id.widget_name, View.GONE)
        }
        bindClickIntents(context, widgetBean, event, views)
        // Text, colors, resource images and tints are pushed now. Glide-loaded images arrive later
        // through their own AppWidgetTarget updates.
        appWidgetManager.updateAppWidget(widgetBean.widgetId, views)
        // After the push, each service this view needs is recorded once per widget id: kind 3 for
        // steps, 1 for battery and 2 for network. The findService check keeps repeated refreshes
        // from adding duplicate rows. These dao calls run on the calling thread.
        if (hasStepService()) {
            val widgetId = widgetBean.widgetId
            val dao = EventAppWidget.appDatabase().getServiceDao()
            if (dao.findService(widgetId, 3) == null) {
                dao.saveService(ServicesBean(0, widgetId, 3))
            }
        }
        if (hasBatteryService()) {
            val widgetId = widgetBean.widgetId
            val dao = EventAppWidget.appDatabase().getServiceDao()
            if (dao.findService(widgetId, 1) == null) {
                dao.saveService(ServicesBean(0, widgetId, 1))
            }
        }
        if (hasNetworkService()) {
            val widgetId = widgetBean.widgetId
            val dao = EventAppWidget.appDatabase().getServiceDao()
            if (dao.findService(widgetId, 2) == null) {
                dao.saveService(ServicesBean(0, widgetId, 2))
            }
        }
    }

    /** 背景图片的加载参数：居中裁剪加圆角 */
    open fun createBgOptions(): RequestOptions =
        RequestOptions.bitmapTransform(
            MultiTransformation(
                CenterCrop(),
                RoundedCornersTransformation(MyApplication.appContext.resources.getDimensionPixelSize(R.dimen.rc_radius), 0)
            )
        )

    /** 素材图片的加载参数：居中裁剪加圆角 */
    open fun createSrcOptions(): RequestOptions =
        RequestOptions.bitmapTransform(
            MultiTransformation(
                CenterCrop(),
                RoundedCornersTransformation(MyApplication.appContext.resources.getDimensionPixelSize(R.dimen.rc_radius), 0)
            )
        )

    /* ===================================================================
     * 状态标志（默认返回 false；类型子类可能重写）
     * =================================================================== */
    open fun hasBatteryService(): Boolean = false
    /**
     * The service flags are read only by buildRemoteViews, after the widget has been pushed.
     */
    open fun hasNetworkService(): Boolean = false
    open fun hasStepService(): Boolean = false
    /**
     * Each of these flags gates the same section in both createView and buildRemoteViews, so a
     * subclass that enables one gets it in the preview and on the widget. hasDataStrFlag drives
     * applyDataStr in the preview and bindExtra on the widget.
     */
    open fun hasBgImgFlag(): Boolean = false
    open fun hasBgAlphaFlag(): Boolean = false
    open fun hasSrcImgFlag(): Boolean = false
    open fun hasDateFlag(): Boolean = false
    open fun hasDataStrFlag(): Boolean = false

    /**
     * Lets a caller supply an already inflated view, so the applyX methods draw into it without
     * createView.
     */
    fun setItemView(rootView: View?) {
        this.rootView = rootView
    }

    /**
     * iconSize is computed from DensityUtils.density when the companion is initialized and rounded
     * to the nearest pixel, so a density of 3.0 gives 210. It is a var, so a later write changes
     * every later size computed from it.
     */
    companion object {
        /** 小组件单格的像素尺寸（70dp） */
        @JvmField
        var iconSize: Int =
            (70 * DensityUtils.density + 0.5f).toInt()
    }
}
