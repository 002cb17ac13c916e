/*
 * Draws a grid of shortcut cells for a home-screen widget and for its in-app preview, all driven
 * by a JSON list of PathBean entries kept in the event's dataStr. bind seeds that list with four
 * default entries. applyDataStr draws it into the preview's views, while bindExtra, bindTextColor
 * and bindClickIntents write it into RemoteViews for the widget. Entry i is tied to views whose
 * ids are looked up by name at runtime (app_desc{i}, app_bg{i}, app_img{i} and app{i}), so the
 * layout needs those ids for every index in the list. inflateView offers an editor that swaps the
 * first entry and feeds the new JSON back through applyDataStr.
 */
package com.solvalor.deskpet.itemview

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.AppWidgetTarget
import com.google.gson.reflect.TypeToken
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.PathBean
import com.solvalor.deskpet.bean.WidgetBean
import com.solvalor.deskpet.receiver.WidgetCommonReceiver
import app.ui.TabbedBottomSheetFragment
import app.fragments.PathSelectListener
import app.battery.WidgetHelper
import app.ui.callbacks.BaseWidgetView
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Every render method parses dataStr again on each call and keeps no cached list, so whatever was
 * last written to event.dataStr or bean.dataStr is what gets drawn.
 */
open class AppFolderWechat : BaseWidgetView {

    /**
     * Builds the editor row: it parses dataStr as a PathBean list and returns null when that
     * parses to null or to an empty list, so the caller gets no editor view. Only entry 0 can be
     * edited here, and it is shown as name-data; for example, name "A" and data "B" give "A-B".
     */
    override fun inflateView(activity: FragmentActivity): View? {
        val inflateView = LayoutInflater.from(context).inflate(R.layout.appfolder_path, null)
        val pathList =
            GsonUtils.fromJson<ArrayList<PathBean>>(event?.dataStr ?: "", object : TypeToken<ArrayList<PathBean>>() {}.type)
        if (pathList.isNullOrEmpty()){
            return null
        }
        val txtArea: TextView = inflateView.findViewById(R.id.txtArea)
        txtArea.text = pathList[0].name + "-" +  pathList[0].data

        inflateView.setOnClickListener {
            val bsd = TabbedBottomSheetFragment()
            // The chosen entry replaces index 0 of the captured list, and the label is refreshed.
            // The whole list is then written back as JSON through applyDataStr so the preview
            // redraws before the sheet closes. Entries 1 and later are serialized unchanged.
            bsd.callback = PathSelectListener {

                pathList.set(0,it)
                txtArea.text = pathList[0].name + "-" +  pathList[0].data
                applyDataStr(GsonUtils.toJson(pathList))
                bsd.dismiss()

            }
            bsd.show(activity.supportFragmentManager, "dialog")
        }
        return inflateView
    }

    /**
     * Layout for type 22. It is left open so a subclass can return a different layout.
     */
    override open fun layoutForType22(): Int? {
        return R.layout.rare_path
    }

    constructor() : super()

    /**
     * Forwards context and bean to the base class; the no-arg form above leaves both to the base
     * defaults.
     */
    constructor(context: Context, bean: EventBean?) : super(context, bean)

    /**
     * Runs after super.bind, so these values overwrite whatever super set for textColor, bgImg and
     * dataStr. Any list bound earlier is replaced by the four defaults. Because every access is
     * null-safe, nothing is written if event is still null after super.
     */
    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        event?.textColor = -0xc540ef
        // Uses the same cf_-plus-integer form that the cell image code below parses into a tint
        // color.
        event?.bgImg = "cf_-920587"
        val pList = ArrayList<PathBean>()
        pList.add(PathBean("0", "健康码", "rc_green_5", "vec_health_code", "", "gh_e3b81975fe3c","1", "北京",null))
        pList.add(PathBean("1", "行程卡", "rc_green_5", "vec_arrow_circle_up", "", "gh_0ed5d82fd775","1", null,null))
        pList.add(PathBean("2", "扫一扫", "rc_green_5", "vec_scan_code", null, null, "7", null,null))
        pList.add(PathBean("3", "乘车码", "rc_green_5", "ic_subway", "pages/qrcode/index.html", "gh_3cf62f4f1d52", "1", null, null))

        // Serialized with GsonUtils so that every reader below can parse it back using a PathBean
        // list TypeToken.
        val pListJson = GsonUtils.toJson(pList)
        event?.dataStr = pListJson
    }

    override fun applyDataStr(str: String?) {
        super.applyDataStr(str)

        val type = object : TypeToken<List<PathBean>>() {}.type
        // Parses event.dataStr, not the str argument, so the new list is drawn only once
        // super.applyDataStr has put it there. A null parse becomes an empty list, and the loop is
        // skipped.
        val listArr = GsonUtils.fromJson<List<PathBean>>(event?.dataStr ?: "", type) ?: emptyList()
        var index = 0
        val count = listArr.size
        val resources = MyApplication.appContext.resources
        val packageName = MyApplication.appContext.packageName
        val options = createTransformOptions()

        // The count check keeps the do-while from reading index 0 of an empty list, since a
        // do-while body runs once before testing.
        if (count > 0) {
            do {
                // Ids are resolved by name on each pass. getIdentifier returns 0 for a name the
                // package doesn't define, so an entry whose ids are missing from the layout finds
                // no views and is skipped by the null-safe calls.
                var id = resources.getIdentifier("app_desc$index", "id", packageName)
                val appDesc = rootView?.findViewById<TextView>(id)
                appDesc?.text = listArr[index].name
                id = resources.getIdentifier("app_bg$index", "id", packageName)
                val img = listArr[index].img
                if (!img.isNullOrEmpty()) {
                    val appBg: ImageView? = rootView?.findViewById<ImageView>(id)
                    if (appBg != null) {
                        // In the preview, rd_ and rc_ names are both drawable names, loaded with
                        // no disk cache because they are local resources. The tint is cleared
                        // because the same ImageView may still hold a cf_ tint from an earlier
                        // call.
                        if (img.startsWith("rd_") or img.startsWith("rc_")) {
                            val intResource: Int? = MyApplication.appContext.resources?.getIdentifier(
                                img,
                                "drawable",
                                context?.packageName
                            )
                            Glide.with(context!!)
                                .asDrawable()
                                .load(intResource)
                                .error(R.drawable.rd_icon)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .apply(options)
                                .into(appBg)
                            appBg.clearColorFilter()
                        } else if (img.startsWith("cf_")) {
                            Glide.with(context!!)
                                .asDrawable()
                                .load(R.drawable.rd_icon).error(R.drawable.rd_icon)
                                .apply(options)
                                .into(appBg)
                            try {
                                val color = img.substring(3)
                                appBg.setColorFilter(color.toInt())
                            } catch (e: Exception) {
                            }
                        } else {
                            // Any other string is handed to Glide as a model, such as a URL or
                            // file path. Memory cache is skipped, but the source and result are
                            // kept on disk, and a failed load shows rd_icon.
                            appBg.clearColorFilter()
                            Glide.with(MyApplication.appContext)
                                .asDrawable()
                                .load(img)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.rd_icon)
                                .apply(options)
                                .into(appBg)
                        }
                    }
                }
                // An empty or null imgIcon hides the small icon view. Otherwise the name is
                // resolved as a drawable and set directly, without going through Glide or the
                // rounding transform.
                id = resources.getIdentifier("app_img$index", "id", packageName)
                val appImg: ImageView? = rootView?.findViewById(id)
                if (listArr[index].imgIcon.isNullOrEmpty()) {
                    appImg?.visibility = View.GONE
                } else {
                    appImg?.visibility = View.VISIBLE
                    val intImg = resources?.getIdentifier(listArr[index].imgIcon, "drawable", MyApplication.appContext.packageName) ?: R.drawable.rd_icon
                    appImg?.setImageResource(intImg)
                }
                ++index
            } while (index < count)
        }
    }

    /**
     * Widget counterpart of applyDataStr. It reads bean.dataStr and writes into RemoteViews using
     * the same per-index ids. Glide loads here end in an AppWidgetTarget, which sets the bitmap on
     * the RemoteViews and pushes an update to appWidgetId when the asynchronous load finishes.
     */
    override fun bindExtra(
        mRemoteViews: RemoteViews,
        bean: EventBean?,
        appWidgetId: Int
    ) {
        val listArr =
            GsonUtils.fromJson<List<PathBean>>(bean?.dataStr ?: "", object : TypeToken<List<PathBean>>() {}.type)
                ?: emptyList()

        var index = 0
        val count = listArr.size
        val packageName = MyApplication.appContext.packageName
        val resources = MyApplication.appContext.resources
        val options = createTransformOptions()
        if (count > 0) {
            do {
                var id = resources.getIdentifier("app_desc$index", "id", packageName)
                mRemoteViews.setTextViewText(
                    id,
                    listArr[index].name ?: ""
                )
                id = resources.getIdentifier("app_bg$index", "id", packageName)
                val img = listArr[index].img
                if (!img.isNullOrEmpty()) {
                    mRemoteViews.setViewVisibility(id, View.VISIBLE)
                    // Widget bitmaps are requested at iconSize by iconSize pixels through override
                    // below, for both the rd_ and the URL branch.
                    val bitmapSize: Int = BaseWidgetView.iconSize
                    val target: AppWidgetTarget =
                        AppWidgetTarget(MyApplication.appContext, id, mRemoteViews, appWidgetId)
                    // Unlike the preview, rc_ and rd_ take different routes here. rc_ is set as a
                    // resource id with no Glide, so no rounding applies. A transparent color
                    // filter is set because ImageView.setColorFilter(int) uses SRC_ATOP, and a
                    // transparent color leaves the image unchanged, which wipes out a cf_ tint
                    // from an earlier update.
                    if (img.startsWith("rc_")) {
                        val intResource: Int? = MyApplication.appContext.resources?.getIdentifier(
                            img,
                            "drawable",
                            MyApplication.appContext.packageName
                        )
                        mRemoteViews.setImageViewResource(id, intResource?:R.drawable.rd_icon)
                        mRemoteViews.setInt(
                            id,
                            "setColorFilter",
                            resources.getColor(android.R.color.transparent)
                        )
                    } else if (img.startsWith("cf_")) {
                        // Same parsing as the preview: the text after cf_ must be a decimal Int.
                        // On failure, no setColorFilter call is queued for this update.
                        mRemoteViews.setImageViewResource(id, R.drawable.rd_icon)
                        try {
                            val color = img.substring(3)
                            mRemoteViews.setInt(id, "setColorFilter", color.toInt())
                        } catch (e: Exception) {
                        }
                    } else if (img.startsWith("rd_")) {
                        // rd_ drawables go through Glide so the crop and rounded corners apply.
                        // RESOURCE disk caching keeps the decoded, transformed bitmap for reuse.
                        mRemoteViews.setInt(
                            id,
                            "setColorFilter",
                            resources.getColor(android.R.color.transparent)
                        )
                        val intResource: Int? = MyApplication.appContext.resources?.getIdentifier(
                            img,
                            "drawable",
                            MyApplication.appContext.packageName
                        )
                        Glide.with(MyApplication.appContext).asBitmap()
                            .load(intResource)
                            .override(bitmapSize, bitmapSize)
                            .apply(options)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(target)
                    } else {
                        // Other strings are loaded from their source by Glide into the widget
                        // target, with rd_icon on error and the same size and transforms as rd_.
                        mRemoteViews.setInt(
                            id,
                            "setColorFilter",
                            resources.getColor(android.R.color.transparent)
                        )
                        Glide.with(MyApplication.appContext)
                            .asBitmap()
                            .load(img)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.rd_icon)
                            .apply(options)
                            .override(bitmapSize, bitmapSize)
                            .into(target)
                    }
                }
                val imgId = resources.getIdentifier("app_img$index", "id", packageName)
                // The name is looked up before the empty check, with "" standing in for null, but
                // the result is only used in the non-empty branch.
                var intImg = resources?.getIdentifier(listArr[index].imgIcon ?: "", "drawable", MyApplication.appContext.packageName) ?: R.drawable.rd_icon
                if (listArr[index].imgIcon.isNullOrEmpty()) {
                    mRemoteViews.setViewVisibility(imgId, View.GONE)
                } else {
                    mRemoteViews.setViewVisibility(imgId, View.VISIBLE)
                    mRemoteViews.setImageViewResource(
                        imgId,
                        intImg
                    )
                }
                ++index
            } while (index < count)
        }
    }

    /**
     * Attaches one click action per entry to view app{i}, chosen by the entry's type string. An
     * unknown type, or missing data where it is checked, leaves pendingIntent null. super runs
     * only after all cells are wired.
     */
    override fun bindClickIntents(
        context: Context,
        widgetBean: WidgetBean,
        bean: EventBean?,
        mRemoteViews: RemoteViews
    ) {
        val dataList = GsonUtils.fromJson<List<PathBean>>(bean?.dataStr ?: "", object : TypeToken<List<PathBean>>() {}.type) ?: emptyList()
        var index = 0
        val packageName = MyApplication.appContext.packageName
        val resources = MyApplication.appContext.resources
        val eachCount = dataList.size

        if (eachCount > 0) {
            do {
                // Reset for each entry so that a cell never inherits the previous cell's intent.
                var pendingIntent: PendingIntent? = null
                val type = dataList[index].type
                when(type){
                    "1" -> {
                        // Type 1 goes through WidgetCommonReceiver as an open_minip broadcast,
                        // carrying the origin id and path as extras. Null fields become empty
                        // strings.
                        val miniOriginId: String = dataList[index].miniOriginId ?: ""
                        val miniAppPath: String = dataList[index].path ?: ""

                        val intent = Intent(context, WidgetCommonReceiver::class.java)
                        intent.action = "open_minip"
                        intent.putExtra("minip_userName", miniOriginId)
                        intent.putExtra("minip_path", miniAppPath)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        // Each PendingIntent takes a fresh request code from
                        // WidgetCommonReceiver.nextRequestCode. Type "1" intents differ only in their
                        // extras, and extras do not count when PendingIntents are matched, so a
                        // shared code would make every cell send the last cell's mini-program.
                        pendingIntent = PendingIntent.getBroadcast(
                            context,
                            WidgetCommonReceiver.nextRequestCode++,
                            intent,
                            WidgetHelper.getPendingIntentFlags()
                        )
                    }
                    "2" -> {
                        // Types 2 and 4 are built the same way. A non-empty path is parsed as a
                        // URI and opened with ACTION_VIEW, so whichever app handles that scheme
                        // receives it. An empty path leaves the cell with no action.
                        val path: String? = dataList[index].path
                        if (path.isNullOrEmpty()){
                            pendingIntent = null
                        }else{
                            val uri = Uri.parse(path)
                            val mIntent = Intent(Intent.ACTION_VIEW, uri)
                            mIntent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            pendingIntent = PendingIntent.getActivity(
                                context,
                                WidgetCommonReceiver.nextRequestCode++,
                                mIntent,
                                WidgetHelper.getPendingIntentFlags()
                            )
                        }

                    }
                    "3" -> {
                        // Types 3 and 5 take their target from path and get their PendingIntent
                        // from buildLaunchIntent and buildActionIntent respectively.
                        pendingIntent = buildLaunchIntent(context, dataList[index].path)
                    }
                    "4" -> {
                        val path: String? = dataList[index].path
                        if (path.isNullOrEmpty()){
                            pendingIntent = null
                        }else{
                            val uri = Uri.parse(path)
                            val mIntent = Intent(Intent.ACTION_VIEW, uri)
                            mIntent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            pendingIntent = PendingIntent.getActivity(
                                context,
                                WidgetCommonReceiver.nextRequestCode++,
                                mIntent,
                                WidgetHelper.getPendingIntentFlags()
                            )
                        }
                    }
                    "5" -> {//启动Action
                        pendingIntent = buildActionIntent(context, dataList[index].path)
                    }
                    "6" -> {//打电话
                        // Type 6 reads data, not path, as the number: data "123" yields tel:123.
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call.
                        val data = dataList[index].data
                        val intent: Intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$data"))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        pendingIntent = PendingIntent.getActivity(
                            context,
                            WidgetCommonReceiver.nextRequestCode++,
                            intent,
                            WidgetHelper.getPendingIntentFlags()
                        )
                    }
                    "7" -> {//微信扫码
                        // Type 7 starts the launch activity of the package named here, with the
                        // action switched to VIEW and a boolean extra added before wrapping.
                        val intent: Intent? = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
                        intent?.putExtra("LauncherUI.From.Scaner.Shortcut", true)
                        intent?.action = "android.intent.action.VIEW"
                        intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        // Without WeChat installed there is no launch intent, and the cell gets
                        // no click action.
                        if (intent != null)
                            pendingIntent = PendingIntent.getActivity(
                                context,
                                WidgetCommonReceiver.nextRequestCode++,
                                intent,
                                WidgetHelper.getPendingIntentFlags()
                            )
                    }
                }

                // The click target is the whole cell, app{i}. It is set even when pendingIntent is
                // null, which replaces any earlier action on that cell with none.
                val appx = resources.getIdentifier("app$index", "id", packageName)
                mRemoteViews.setOnClickPendingIntent(appx, pendingIntent)
                ++index
            } while (index < eachCount)
        }
        // Called after the loop, so any click that super sets on the same ids takes precedence
        // over these.
        super.bindClickIntents(context, widgetBean, bean, mRemoteViews)
    }

    /**
     * Recolors every app_desc{i} in the preview. A null color returns right after super without
     * touching the labels, and labels with no matching view are skipped.
     */
    override fun applyTextColor(textColor: Int?) {
        super.applyTextColor(textColor)
        if (textColor == null){
            return
        }
        // Only the list's length matters here; it decides how many label ids are visited.
        val listArr = GsonUtils.fromJson<List<PathBean>>(event?.dataStr ?: "", object : TypeToken<List<PathBean>>() {}.type) ?: emptyList()

        var index = 0
        val count = listArr.size
        val resources = MyApplication.appContext.resources
        val packageName = MyApplication.appContext.packageName

        if (count > 0) {
            do {
                var id = resources.getIdentifier("app_desc$index", "id", packageName)
                val appDesc = rootView?.findViewById<TextView>(id)
                if (appDesc != null) {
                    appDesc.setTextColor(textColor)
                }
                ++index
            } while (index < count)
        }
    }

    /**
     * Widget counterpart of applyTextColor. It reads color and list from bean rather than event,
     * so it follows whichever bean the caller is rendering.
     */
    override fun bindTextColor(mRemoteViews: RemoteViews, bean: EventBean?) {
        super.bindTextColor(mRemoteViews, bean)
        val textColor = bean?.textColor
        if (textColor == null){
            return
        }
        val listArr = GsonUtils.fromJson<List<PathBean>>(bean?.dataStr ?: "", object : TypeToken<List<PathBean>>() {}.type) ?: emptyList()
        var index = 0
        val count = listArr.size
        val resources = MyApplication.appContext.resources
        val packageName = MyApplication.appContext.packageName

        if (count > 0) {
            do {
                var id = resources.getIdentifier("app_desc$index", "id", packageName)
                mRemoteViews.setTextColor(
                    id, textColor
                )
                ++index
            } while (index < count)
        }
    }

    /**
     * Reports that this widget supports a custom text color, matching the label recoloring above.
     */
    override fun showTextColor(): Boolean {
        return true
    }

    /**
     * No layout is returned for types 41, 42 and 44. In this class, only type 22 supplies one.
     */
    override open fun layoutForType41(): Int? {
        return null
    }

    override open fun layoutForType42(): Int? {
        return null
    }

    override fun layoutForType44(): Int? {
        return null
    }

    /**
     * Flags that a background image, background alpha and an editable dataStr are all supported by
     * this widget.
     */
    override fun hasBgImgFlag(): Boolean {
        return true
    }
    override fun hasBgAlphaFlag(): Boolean {
        return true
    }
    override fun hasDataStrFlag(): Boolean {
        return true
    }

    /**
     * Center-crops first, then rounds the corners by the dp_5 dimension in pixels with zero
     * margin. MultiTransformation applies its steps in order, so rounding before cropping would
     * let the crop cut the rounded corners off. Each call builds a new RequestOptions, and each
     * render method creates one and reuses it for all its cells.
     */
    fun createTransformOptions(): RequestOptions {
        return RequestOptions.bitmapTransform(
            MultiTransformation(
                CenterCrop(), RoundedCornersTransformation(
                    MyApplication.appContext.resources.getDimensionPixelSize(R.dimen.dp_5), 0
                )
            )
        )
    }
}
