/*
 * Base screen for configuring one home-screen widget, either by picking content for a new widget
 * or by editing the event already bound to it. onCreate reads the widget ID and a "modify" flag
 * from the launch extras. In modify mode, initConfigView loads the EventBean through the widget
 * and event DAOs and builds a BaseWidgetView for it. It then shows or hides each settings section
 * according to that view's flags and wires every control to the view's apply methods. Without the
 * flag, a two-tab pager of fragments is shown instead. saveEvent and finishWithResult write
 * changes back and refresh the widgets, while subclasses supply the widget size and may override
 * loading, saving and the save-and-send hook.
 */
package com.solvalor.deskpet.activity

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.carbs.android.gregorianlunarcalendar.library.data.ChineseCalendar
import cn.carbs.android.gregorianlunarcalendar.library.view.GregorianLunarCalendarView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.dao.AppDatabase
import com.solvalor.deskpet.itemview.ItemViewManager
import com.solvalor.deskpet.util.BatteryUtils
import com.solvalor.deskpet.view.PLEditText
import com.solvalor.deskpet.view.TextThumbSeekBar
import com.solvalor.deskpet.widgets.EventAppWidget
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import app.adapter.ImageItemAdapter
import app.adapter.ColorPaletteAdapter
import app.adapter.ColorSwatchAdapter
import app.adapter.FontAdapter
import app.battery.SoundPlayer
import app.battery.FontNames
import app.battery.GlideImageEngine
import app.battery.Flags
import app.battery.ShareDialogClickListener
import app.battery.WidgetHelper
import app.fragments.WidgetEventFragment
import app.fragments.ItemPickerFragment
import app.fragments.BaseFragment
import app.ui.callbacks.BaseWidgetView
import app.ui.LoadingDialog
import app.ui.LunarDatePickerDialog
import app.ui.listener.FontTypeListener
import app.ui.listener.PetPagerAdapter
import app.ui.listener.NoOpPageChangeCallback

import java.util.Calendar

import kotlin.jvm.internal.Ref.IntRef

/**
 * Abstract parent of the per-size configure activities, which resolveActivityClass selects. It
 * also receives color-picker results through ColorPickerDialogListener, routed by dialog ID in
 * onColorSelected.
 */
abstract class WidgetConfigureActivity : BaseActivity(), ColorPickerDialogListener {

    companion object {
        /**
         * Maps a size code to its concrete subclass. Codes not listed, and null, fall back to
         * WidgetConfigureActivity11, so 44 gives WidgetConfigureActivity44 while 13 gives
         * WidgetConfigureActivity11.
         */
        @JvmStatic
        fun resolveActivityClass(appWidgetId: Int?): Class<out WidgetConfigureActivity> {
            return when (appWidgetId) {
                12 -> WidgetConfigureActivity12::class.java
                14 -> WidgetConfigureActivity14::class.java
                22 -> WidgetConfigureActivity22::class.java
                21 -> WidgetConfigureActivity21::class.java
                23 -> WidgetConfigureActivity23::class.java
                32 -> WidgetConfigureActivity32::class.java
                41 -> WidgetConfigureActivity41::class.java
                42 -> WidgetConfigureActivity42::class.java
                44 -> WidgetConfigureActivity44::class.java
                else -> WidgetConfigureActivity11::class.java
            }

        }

        /**
         * The incremented tip count is stored only here, from the confirm action of the tips
         * dialog in onCreate. The count in tipsShown was already raised before the dialog was shown.
         */
        @JvmStatic
        fun onTipConfirmed(tipsShown: IntRef, dialog: QMUIDialog, which: Int) {
            dialog.dismiss()
            SPUtils.getInstance().put("isShow4Tips2", tipsShown.element)
        }
    }

    /**
     * Set from the "modify" extra in onCreate; it chooses between the edit pane and the picker
     * tabs.
     */
    private var isModify = false
    /**
     * Null until initConfigView loads it; saveEvent dereferences it with !!, so saving needs a
     * successful load first.
     */
    protected var eventBean: EventBean? = null
    /**
     * Assigned only in initConfigView; until then getItemView throws.
     */
    private var itemView: BaseWidgetView? = null
    var normalView: View? = null
    /**
     * Built once on the first showAppPicker call with a non-empty app list and reused by later
     * calls; onAppChosen and the close button only dismiss it.
     */
    protected var appDialog: BottomSheetDialog? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null
    /**
     * Kept so onDestroy can detach the mediator that was attached in onCreate.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    /**
     * Kept so onDestroy can unregister the same callback instance it registered.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Created lazily by showAppPicker and dismissed by onAppsLoaded once the background load
     * finishes.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Stays -1 when there are no extras; when extras exist without an ID, it becomes
     * AppWidgetManager.INVALID_APPWIDGET_ID.
     */
    var appWidgetId = -1
    /**
     * Filled from a worker thread by loadInstalledApps; showAppPicker treats an empty list as "not
     * loaded yet".
     */
    protected var installedApps: MutableList<AppUtils.AppInfo> = ArrayList()
    /**
     * Used to bring results from the app-loading thread back to the UI thread.
     */
    protected var mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * The shared Room instance, built on first use. Every DAO call in this class runs on the UI
     * thread.
     */
    private fun obtainDatabase(): AppDatabase {
        return EventAppWidget.appDatabase()
    }

    /**
     * Stops playback and restores the play icon when sound is playing. Otherwise it plays only the
     * first entry of the event's semicolon-joined anyStr, so "a.mp3;b.mp3" plays a.mp3. The two
     * callbacks switch the icon when playback completes or fails.
     */
    fun togglePlayback(view: View?) {
        if (SoundPlayer.isPlaying()) {
            SoundPlayer.stop()
            findViewById<ImageView?>(R.id.playFile)?.setImageResource(R.drawable.play)
        } else {
            SoundPlayer.play(
                getItemView().event?.anyStr?.split(";")?.get(0),
                null,
                { player -> onPlaybackCompleted(player) },
                { mp -> onPlaybackError(mp) })
        }
    }

    private fun onPlaybackCompleted(player: MediaPlayer) {
        findViewById<ImageView?>(R.id.playFile)?.setImageResource(R.drawable.pause)
    }

    private fun onPlaybackError(player: MediaPlayer) {
        findViewById<ImageView?>(R.id.playFile)?.setImageResource(R.drawable.play)
    }

    /**
     * Called by the TabLayoutMediator set up in onCreate, which passes a two-title array, so
     * position is 0 or 1 there.
     */
    fun setTabTitle(
        mTitles: Array<String>,
        tab: TabLayout.Tab,
        position: Int
    ) {
        tab.setText(mTitles[position])
    }

    /**
     * Renders the config_item view into a bitmap and offers a bottom grid sheet with two share
     * targets tagged 0 and 1. The bitmap is handed to ShareDialogClickListener, which acts on the
     * chosen item. The cast fails if config_item is absent from the layout.
     */
    fun shareConfigImage(view: View?) {
        val configLayout: View? = findViewById(R.id.config_item)
        val bitmap = ImageUtils.view2Bitmap(configLayout as View)
        val dialog = QMUIBottomSheet.BottomGridSheetBuilder(this)
        dialog.setTitle("分享图片")
        dialog.addItem(R.drawable.ic_weixin, "微信", 0, 0)
        dialog.addItem(R.drawable.ic_pengyouquan, "朋友圈", 1, 0)
        dialog.setAddCancelBtn(true)
        dialog.setOnSheetItemClickListener(ShareDialogClickListener(0, 1, bitmap, 1))
        dialog.build().show()
    }

    fun closeActivity(view: View?) {
        finish()
    }

    /**
     * Runs on the worker thread started by showAppPicker. It keeps only packages that have a
     * launch intent and skips any package whose lookup throws. It then posts back to the main
     * thread, because onAppsLoaded touches dialogs.
     */
    protected fun loadInstalledApps(activity: WidgetConfigureActivity) {
        val apps = AppUtils.getAppsInfo()

        for (app in apps) {
            try {
                if (activity.packageManager.getLaunchIntentForPackage(app.packageName) != null) {
                    activity.installedApps.add(app)
                }
            } catch (e: Exception) {
            }
        }

        activity.mainHandler.post {
            onAppsLoaded(activity)
        }
    }
    /**
     * Runs on the main thread after loading. With installedApps now filled, the showAppPicker call
     * builds and opens the picker; the loading dialog is dismissed afterwards.
     */
    private fun onAppsLoaded(activity: WidgetConfigureActivity) {
        activity.showAppPicker()
        activity.loadingDialog?.dismiss()
    }

    /**
     * Stores the chosen package name in the item view's event as roadStr. An empty package name
     * leaves the previous roadStr in place, and the dialog closes in either case.
     */
    protected fun onAppChosen(app: AppUtils.AppInfo) {
        getItemView().event?.apply {
            if (app.packageName.isNotEmpty()) {
                roadStr = app.packageName
            }
        }
        appDialog?.dismiss()
    }
    protected fun onAppDialogClose(view: View?) {
        appDialog?.dismiss()
    }

    /**
     * Opens WebActivity on a help page, passing the "url" and "title" extras it reads.
     */
    fun openHelpPage(view: View?) {
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("url", "https://support.example/products/100000/faqs/100000")
        intent.putExtra("title", "小美好")
        startActivity(intent)
    }

    /**
     * Receives taps from the inline ColorSwatchAdapter list; colors from the full picker arrive
     * through onColorSelected instead.
     */
    fun onTextColorSelected(color: Int) {
        getItemView().applyTextColor(color)
    }

    /**
     * Dialog ID 1 makes onColorSelected apply the chosen color as the text color.
     */
    fun onTextColorPickClick(view: View?) {
        ColorPickerDialog.newBuilder()
            .setDialogId(1)
            .create()
            .show(supportFragmentManager, "color-picker-dialog")
    }

    /**
     * Writes straight to eventBean, so the flag is persisted only when saveEvent runs, and does
     * nothing while eventBean is null.
     */
    fun onLunarChecked(buttonView: CompoundButton?, isChecked: Boolean) {
        eventBean?.isLunar = isChecked
    }

    /**
     * Shows the date dialog and then, only when an event is loaded, sets its title and calendar
     * mode and wires its buttons; otherwise the dialog appears unconfigured. The listener formats
     * the label and passes the raw month to applyDate.
     */
    fun onDatePickClick(view: View?) {
        val dialog = LunarDatePickerDialog(this)
        dialog.show()
        val event = eventBean
        val listener = object : LunarDatePickerDialog.OnDateSelectedListener {
            override fun onDateSelected(year: Int, month: Int, day: Int) {
                val monthStr = month.toString()
                // Gregorian months arrive zero-based and are shown plus one, so month 0 and day 5
                // end the label in "-1-5". Lunar months are shown as received.
                val shownMonth = if (!findViewById<CheckBox>(R.id.is_lunar).isChecked)
                    (month + 1).toString() else monthStr
                // Negative months are leap months in the lunar calendar
                val monthText = if (month < 0) "闰" + (-month) else shownMonth
                findViewById<TextView>(R.id.date_value).text =
                    year.toString() + "-" + monthText + "-" + day
                getItemView().applyDate(
                    year,
                    month,
                    day,
                    findViewById<CheckBox>(R.id.is_lunar).isChecked
                )
            }
        }
        dialog.event = event
        dialog.listener = listener
        if (event != null) {
            if (event.isLunar) {
                dialog.findViewById<TextView>(R.id.tv_title).text = "选择农历日期"
                // Starts the lunar view from a fresh ChineseCalendar. If init throws, it retries
                // once after calendar.set(803, 1), and a second failure propagates out of this
                // method.
                val calendar = ChineseCalendar()
                try {
                    val calendarView =
                        dialog.findViewById<GregorianLunarCalendarView>(R.id.calendar_view)
                    calendarView.init(calendar, false)
                } catch (e: Exception) {
                    calendar.set(803, 1)
                    val calendarView =
                        dialog.findViewById<GregorianLunarCalendarView>(R.id.calendar_view)
                    calendarView.init(calendar, false)
                }
            } else {
                dialog.findViewById<TextView>(R.id.tv_title).text = "选择日期"
                // Gregorian mode starts from the current date, with true passed as init's second
                // argument, where the lunar branch passes false.
                val calendar = Calendar.getInstance()
                val calendarView =
                    dialog.findViewById<GregorianLunarCalendarView>(R.id.calendar_view)
                calendarView.init(calendar, true)
            }
            // Both buttons delegate to static handlers on LunarDatePickerDialog, which receive the
            // dialog itself.
            dialog.findViewById<Button>(R.id.btn_cancel)
                .setOnClickListener { LunarDatePickerDialog.onCancelClick(dialog, it) }
            dialog.findViewById<Button>(R.id.btn_save)
                .setOnClickListener { LunarDatePickerDialog.onSaveClick(dialog, it) }
        }
    }

    /**
     * Encodes the color as "cf_" plus the signed decimal ARGB value, so opaque red 0xFFFF0000
     * becomes "cf_-65536". applyBgImg receives these color codes and image paths through the same
     * parameter.
     */
    fun onBgColorSelected(color: Int) {
        getItemView().applyBgImg("cf_" + color)
    }

    /**
     * Passes a fixed code in place of a "cf_" color or an image path.
     */
    fun onResetBgColor(view: View?) {
        getItemView().applyBgImg("rc_00000000")
    }

    /**
     * Dialog ID 3 makes onColorSelected apply the chosen color as the background.
     */
    fun onBgColorPickClick(view: View?) {
        ColorPickerDialog.newBuilder()
            .setDialogId(3)
            .create()
            .show(supportFragmentManager, "color-picker-dialog")
    }

    fun onBgImageClick(view: View?) {
        // The crop ratio comes from the two digits of subType: the tens digit is the width and the
        // units digit the height. The height grows by one when it exceeds the width, so subType 12
        // crops 1:3, 21 crops 2:1 and 22 crops 2:2.
        val ratioX = (eventBean?.subType ?: 10) / 10
        val rows = (eventBean?.subType ?: 10) % 10
        val ratioY = if (ratioX < rows) rows + 1 else rows
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
            .selectionMode(PictureConfig.SINGLE)
            .isEnableCrop(true)
            .isCompress(true)
            .withAspectRatio(ratioX, ratioY)
            .imageEngine(GlideImageEngine.getInstance())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    // Single selection mode, so only the first result is read.
                    val media = result[0]
                    // A cropped but uncompressed image uses cutPath, an untouched image uses path,
                    // and any compressed result uses compressPath.
                    val path = if (media.isCut && !media.isCompressed) {
                        // cropped
                        media.cutPath
                    } else if (!media.isCut && !media.isCompressed) {
                        // original image
                        media.path
                    } else {
                        // compressed, or cropped and compressed: the compressed file wins
                        media.compressPath
                    }
                    getItemView().applyBgImg(path)
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Minimum and maximum are both srcImgNum, so exactly that many images must be picked; more
     * than one switches to multiple selection. Each image is cropped 1:1.
     */
    fun onImageChooseClick(view: View?) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
            .minSelectNum(eventBean?.srcImgNum ?: 1)
            .maxSelectNum(eventBean?.srcImgNum ?: 1)
            .selectionMode(if ((eventBean?.srcImgNum ?: 1) > 1) PictureConfig.MULTIPLE else PictureConfig.SINGLE)
            .isEnableCrop(true)
            .isCompress(true)
            .withAspectRatio(1, 1)
            .imageEngine(GlideImageEngine.getInstance())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    // Paths are chosen by the same crop/compress rule as the background picker and
                    // joined with ";". The last separator is removed afterwards, so two picks give
                    // "p1;p2".
                    val stringBuffer = StringBuffer()
                    for (media in result) {
                        stringBuffer.append(
                            if (media.isCut && !media.isCompressed) media.cutPath
                            else if (!media.isCut && !media.isCompressed) media.path
                            else media.compressPath
                        )
                        stringBuffer.append(";")
                    }
                    getItemView().applySrcImg(stringBuffer.substring(0, stringBuffer.length - 1))
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Persists and closes without calling setResult; finishWithResult is the path that reports a
     * result.
     */
    fun onSaveClick(view: View?) {
        saveEvent()
        finish()
    }

    /**
     * Does nothing unless a subclass overrides onConfigUpdated.
     */
    fun onSaveAndSendClick(view: View?) {
        onConfigUpdated()
    }

    fun onModifySizeClick(view: View?) {
        startActivity(Intent(this, SettingActivity::class.java))
    }

    fun onChooseAppClick(view: View?) {
        showAppPicker()
    }

    fun onChooseAudioClick(view: View?) {
        chooseMedia(PictureMimeType.ofAudio())
    }

    fun onChooseVideoClick(view: View?) {
        chooseMedia(PictureMimeType.ofVideo())
    }

    /**
     * Updates the event row and then raises the global Flags.eventsChanged marker. It then
     * refreshes every widget row bound to this event's ID, so other widgets showing the same event
     * pick up the change too. A null widget list skips the refresh.
     */
    open fun saveEvent() {
        obtainDatabase().getEventDao().updateEvent(eventBean!!)
        Flags.eventsChanged = true
        val widgets = obtainDatabase().getWidgetDao().findWidgetsByEventId(eventBean!!.id)
        if (widgets != null) {
            for (widget in widgets) {
                EventAppWidget.refreshWidgetBean(widget)
            }
        }
    }

    fun showAppPicker() {
        // The guard matters because this method is also reached from a posted runnable after
        // loading, when the activity may already be finishing.
        if (!isFinishing && !isDestroyed) {
            // The first call only shows the loading dialog and starts the loader thread; the
            // loader's callback calls this method again to open the picker.
            if (installedApps.isNullOrEmpty()) {
                // Load the launchable apps in the background, then open the picker again
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(this)
                }
                loadingDialog?.show()
                Thread { loadInstalledApps(this) }.start()
                return
            }
            // The adapter is given the installedApps list itself, and the dialog is built only
            // once, so later calls reopen the same dialog.
            if (appDialog == null) {
                val view = LayoutInflater.from(this).inflate(R.layout.dialog_apps, null, false)
                val recyclerView = view.findViewById<RecyclerView>(R.id.dialog_recycleView)
                val closeView = view.findViewById<ImageView>(R.id.dialog_close)
                recyclerView.layoutManager = GridLayoutManager(this, 4)
                recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        super.getItemOffsets(outRect, view, parent, state)
                        // bottom spacing between rows of apps
                        outRect.set(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.configure_app_row_spacing))
                    }
                })
                val adapter = ImageItemAdapter(this)
                recyclerView.adapter = adapter
                adapter.items = installedApps
                adapter.notifyDataSetChanged()
                appDialog = BottomSheetDialog(this, R.style.ConfigureBottomSheetDialog)
                adapter.listener = ImageItemAdapter.ImageItemListener { app -> onAppChosen(app) }
                closeView.setOnClickListener { onAppDialogClose(it) }
                appDialog?.setCanceledOnTouchOutside(true)
                // Zero dim keeps the screen behind the sheet undarkened.
                appDialog?.window!!.setDimAmount(0.0f)
                appDialog?.setContentView(view)
            }
            appDialog?.show()
        }
    }

    /**
     * Picks audio or video, depending on type, with exactly audioNum files and no camera option.
     * The paths are joined with ";" into the event's anyStr, replacing the previous value. An
     * empty or null result returns early and leaves anyStr unchanged.
     */
    protected fun chooseMedia(type: Int) {
        PictureSelector.create(this)
            .openGallery(type)
            .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
            .minSelectNum(eventBean?.audioNum ?: 1)
            .maxSelectNum(eventBean?.audioNum ?: 1)
            .selectionMode(if ((eventBean?.audioNum ?: 1) > 1) PictureConfig.MULTIPLE else PictureConfig.SINGLE)
            .imageEngine(GlideImageEngine.getInstance())
            .isCamera(false)
            .isEnablePreviewAudio(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    if (result.isNullOrEmpty()) return
                    val stringBuffer = StringBuffer()
                    result.forEach {
                        val path = if (it.isCut && !it.isCompressed) {
                            it.getCutPath()
                        } else if (!it.isCut && !it.isCompressed) {
                            it.path
                        } else {
                            it.compressPath
                        }
                        stringBuffer.append(path)
                        stringBuffer.append(";")
                    }
                    getItemView().event?.anyStr =
                        stringBuffer.substring(0, stringBuffer.length - 1)
                    // One file shows its file name; several show a count label instead.
                    if (result!!.size == 1) {
                        findViewById<TextView>(R.id.fileName).text = result!!.get(0).fileName
                    } else {
                        findViewById<TextView>(R.id.fileName).text = "共" + result!!.size + "个"
                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Requires a widget row for appWidgetId, since !! throws otherwise. It pushes the widget
     * update first and then returns RESULT_OK with the widget ID, which the app-widget host
     * expects from a configure activity before it keeps the widget.
     */
    fun finishWithResult() {
        val context = applicationContext
        EventAppWidget.updateWidget(
            context,
            obtainDatabase().getWidgetDao().findWidgetById(appWidgetId)!!
        )
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(RESULT_OK, resultValue)
        finish()
    }

    /**
     * Routes by the IDs set in the two pick-click methods: 1 sets the text color and 3 the
     * background. Any other ID is ignored.
     */
    override fun onColorSelected(dialogId: Int, color: Int) {
        Integer.toHexString(color)
        if (dialogId == 1)
            getItemView().applyTextColor(color)
        if (dialogId == 3)
            getItemView().applyBgImg("cf_" + color)
    }

    override fun onDialogDismissed(dialogId: Int) {}

    /**
     * Maps 1, 2 and 3 to the small, normal and large dimens. Any other code gives the full dimen
     * when allowFull is true, otherwise -1, which equals LayoutParams.MATCH_PARENT. The result is null
     * only when resources is null.
     */
    protected fun getSizePixels(sizeCode: Int, allowFull: Boolean): Int? {
        var res: Int? = null
        when (sizeCode) {
            1 -> res = resources?.getDimension(R.dimen.event_pet_config_size_small)?.toInt()
            2 -> res = resources?.getDimension(R.dimen.event_pet_config_size)?.toInt()
            3 -> res = resources?.getDimension(R.dimen.event_pet_config_size_large)?.toInt()
            else ->
                res = if (allowFull) {
                    resources?.getDimension(R.dimen.event_pet_config_size_full)?.toInt()
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT
                }
        }
        return res
    }

    /**
     * Resolves widget ID to widget row and then to event. When no widget row exists, a null
     * eventId is passed to the event lookup.
     */
    open fun loadEvent(): EventBean? {
        val widgetBean = obtainDatabase().getWidgetDao().findWidgetById(appWidgetId)
        return obtainDatabase().getEventDao().findEventById(widgetBean?.eventId)
    }

    /**
     * Every apply handler goes through here, so any of them throws if called before initConfigView
     * has created the item view.
     */
    fun getItemView(): BaseWidgetView {
        return itemView
            ?: throw UninitializedPropertyAccessException("lateinit property item has not been initialized")
    }

    /**
     * Passed as the "size" argument to both picker fragments in onCreate.
     */
    abstract fun getWidgetSize(): Int

    /**
     * Shows the edit pane before loading, so a missing event leaves an empty pane with only a
     * toast. In that case itemView stays null and every handler that calls getItemView would
     * throw. After a successful load, each block below hides a section the item view does not
     * support, or fills and wires it.
     */
    open fun initConfigView() {
        findViewById<LinearLayout>(R.id.config_ll).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.items_ll).visibility = View.GONE
        eventBean = loadEvent()
        if (eventBean == null) {
            ToastUtils.showLong("此组件信息丢失，如果是刚开机请稍等再操作；如果您清除了数据，请删除后重新添加，谢谢！")
            return
        }
        itemView = ItemViewManager.createItemView(this, eventBean!!)
        normalView = getItemView().createView()
        // A view that cannot be built closes the screen, because every later step reads from it.
        if (normalView == null) {
            ToastUtils.showShort("数据出错！")
            finish()
            return
        }
        findViewById<LinearLayout>(R.id.container)
            .addView(normalView)
        // Splits subType into width and height codes. The width never takes the full size (other
        // codes give MATCH_PARENT), while the height does: subType 24 gives the normal width and
        // the full height, and subType 0 gives MATCH_PARENT by the full height.
        val typeW = (eventBean?.subType ?: 0) / 10
        val typeH = (eventBean?.subType ?: 0) % 10
        val layoutParams = normalView?.layoutParams
        layoutParams?.width = getSizePixels(typeW, false)!!
        layoutParams?.height = getSizePixels(typeH, true)!!
        normalView?.setPadding(0, 0, 0, 0)
        normalView?.layoutParams = layoutParams
        findViewById<EditText>(R.id.widget_name).setText(WidgetHelper.getAppNameOrDefault(eventBean?.nameHome))
        findViewById<EditText>(R.id.widget_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit writes nameHome straight into the event; it reaches the database only
            // through saveEvent.
            override fun afterTextChanged(s: Editable?) {
                getItemView().event?.nameHome = s.toString()
            }

        })
        if (!getItemView().showChooseApp()) {
            findViewById<LinearLayout>(R.id.chooseAppLL).visibility = View.GONE
            findViewById<View>(R.id.chooseAppBottomDivider).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.chooseApp).setOnClickListener(View.OnClickListener {
                onChooseAppClick(
                    it
                )
            })
        }
        if (!getItemView().showChooseFile()) {
            findViewById<RelativeLayout>(R.id.chooseFileLL).visibility = View.GONE
            findViewById<View>(R.id.chooseFileTopDivider).visibility = View.GONE
        } else {
            // The literal "moren" shows a fixed default file name. One stored path is named from
            // its URI, and any parse failure leaves the label empty. Several paths show a count,
            // so "a;b;c" shows 3.
            if (!(getItemView().event?.anyStr.isNullOrEmpty())) {
                if ("moren" == getItemView().event?.anyStr) {
                    findViewById<TextView>(R.id.fileName).text = "一点都不能少.mp3"
                } else {
                    val count = getItemView().event?.anyStr?.split(";")?.size ?: 1
                    findViewById<TextView>(R.id.fileName).text =
                        if (count == 1) (fun(): String {
                            val uriStr = getItemView().event?.anyStr
                            var name = ""
                            try {
                                if (!uriStr.isNullOrEmpty()) {
                                    name = WidgetHelper.getFileName(Uri.parse(uriStr))
                                }
                            } catch (e: Exception) {
                            }
                            return name
                        })() else "共" + count + "个"
                }
            }

            findViewById<TextView>(R.id.chooseFileA).setOnClickListener(
                View.OnClickListener {
                    onChooseAudioClick(
                        it
                    )
                }
            )
            findViewById<TextView>(R.id.chooseFileV).setOnClickListener(
                View.OnClickListener {
                    onChooseVideoClick(
                        it
                    )
                }
            )
            findViewById<LinearLayout>(R.id.play_ll).setOnClickListener(View.OnClickListener {
                togglePlayback(
                    it
                )
            })
        }
        if (!getItemView().hasDataStrFlag()) {
            findViewById<FrameLayout>(R.id.data_ll).visibility = View.GONE
        } else {
            // The data_ll children are replaced only when the item view returns a view.
            if (getItemView().inflateView(this) != null) {
                findViewById<FrameLayout>(R.id.data_ll).removeAllViews()
                findViewById<FrameLayout>(R.id.data_ll).addView(getItemView().inflateView(this))
            }
        }
        if (!getItemView().showText()) {
            findViewById<RelativeLayout>(R.id.text_ll).visibility = View.GONE
        } else {
            // Prefills the editor only when stored text exists; each later change calls applyText
            // with true.
            if (!(eventBean?.textStr.isNullOrEmpty())) {
                findViewById<PLEditText>(R.id.text_edit).setText(eventBean?.textStr)
            }
        }
        findViewById<TextView>(R.id.txt_share).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.txt_share).setOnClickListener { openHelpPage(it) }
        findViewById<PLEditText>(R.id.text_edit)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    getItemView().applyText(s.toString(), true)
                }
            })
        if (getItemView().showTextColor()) {
            val pickList = findViewById<RecyclerView>(R.id.color_list)
            pickList.layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL, false
            )
            val adapter = ColorSwatchAdapter(this)
            pickList.adapter = adapter
            // Copies the adapter's COLORS constant into its own colors list before the first
            // notify.
            for (color in ColorSwatchAdapter.COLORS) {
                adapter.colors.add(color)
            }
            adapter.notifyDataSetChanged()
            adapter.listener = ColorSwatchAdapter.ColorSwatchListener { color -> onTextColorSelected(color) }
            findViewById<ImageView>(R.id.color_choose).setOnClickListener { onTextColorPickClick(it) }
        } else {
            findViewById<RelativeLayout>(R.id.tv_color_ll).visibility = View.GONE
        }
        if (!getItemView().showTextSize()) {
            findViewById<LinearLayout>(R.id.tv_size_ll).visibility = View.GONE
        } else {
            // A stored size of 0 or less leaves the seek bar at its layout default. The listener
            // is attached after the progress is set, so this initial set does not call
            // applyTextSize.
            var size = eventBean?.textSize ?: 0
            if (size > 0) {
                findViewById<TextThumbSeekBar>(R.id.size_seek).progress = size
            }
            findViewById<TextThumbSeekBar>(R.id.size_seek)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        getItemView().applyTextSize(progress)
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

                })
        }

        if (!getItemView().showTextFont()) {
            findViewById<LinearLayout>(R.id.tv_font_ll).visibility = View.GONE
        } else {
            val fontRecycler = findViewById<RecyclerView>(R.id.font_list)
            fontRecycler.layoutManager = LinearLayoutManager(
                this, RecyclerView.HORIZONTAL, false
            )
            val fontList: MutableList<String> = ArrayList()
            // Labels come from FontNames.fontNames and file names from FontNames.fontFiles, each
            // loaded into its own list on the adapter. The selection is handled by the
            // FontTypeListener built with this activity.
            BatteryUtils.addAll(fontList, FontNames.fontNames)
            val fontListDir: MutableList<String> = ArrayList()
            BatteryUtils.addAll(fontListDir, FontNames.fontFiles)

            val fontAdapter = FontAdapter(this, FontTypeListener(this))
            fontRecycler.adapter = fontAdapter
            fontAdapter.fontFiles.clear()
            fontAdapter.fontFiles.addAll(fontListDir)
            fontAdapter.fontLabels.clear()
            fontAdapter.fontLabels.addAll(fontList)
            fontAdapter.notifyDataSetChanged()
        }
        if (!getItemView().hasDateFlag()) {
            findViewById<LinearLayout>(R.id.tv_date_ll).visibility = View.GONE
        } else {
            if (eventBean?.isLunar ?: false) {
                findViewById<CheckBox>(R.id.is_lunar).isChecked = true
            }
            // Uses the same month rules as the picker: month 5 shows 6 in Gregorian mode and 5 in
            // lunar mode, and -3 shows the leap prefix with 3. A year of 0 or less leaves the
            // label at its layout value.
            if ((eventBean?.year ?: 0) > 0) {
                var monthText = (eventBean?.month).toString()
                if (eventBean?.isLunar != true) {
                    monthText = ((eventBean?.month ?: 0) + 1).toString()
                }
                if ((eventBean?.month ?: 0) < 0) {
                    monthText = "闰" + (-(eventBean?.month ?: 0))
                }

                findViewById<TextView>(R.id.date_value).text =
                    eventBean?.year.toString() + '-' + monthText + '-' + eventBean?.day
            }
            findViewById<CheckBox>(R.id.is_lunar)
                .setOnCheckedChangeListener { buttonView, isChecked ->
                    onLunarChecked(
                        buttonView,
                        isChecked
                    )
                }
            findViewById<TextView>(R.id.date_value)
                .setOnClickListener { view -> onDatePickClick(view) }
        }
        if (getItemView().hasBgImgFlag()) {
            // With a background image, the blur row is always hidden, and the alpha row is shown
            // only when the item view supports alpha.
            findViewById<LinearLayout>(R.id.bg_mohu).visibility = View.GONE
            if (getItemView().hasBgAlphaFlag()) {
                findViewById<LinearLayout>(R.id.bg_touming).visibility = View.VISIBLE
                // The bar is the inverse of alpha, so bgAlpha 200 sets progress 55, and the
                // listener maps it back with 255 - progress. The progress is set before the
                // listener is attached, so this does not trigger applyBgAlpha.
                findViewById<SeekBar>(R.id.touming_seek)
                    .setProgress(255 - (eventBean?.bgAlpha ?: 0))
            }
            val pickList = findViewById<RecyclerView>(R.id.bg_list)
            pickList.layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL, false
            )
            val adapter = ColorPaletteAdapter(this)
            pickList.adapter = adapter
            for (color in ColorPaletteAdapter.COLORS) {
                adapter.colors.add(color)
            }
            adapter.notifyDataSetChanged()
            adapter.listener = ColorPaletteAdapter.ColorPaletteListener { color -> onBgColorSelected(color) }

            findViewById<TextView>(R.id.touming_tv).setOnClickListener { onResetBgColor(it) }
            findViewById<ImageView>(R.id.bg_color_choose)
                .setOnClickListener { onBgColorPickClick(it) }
            findViewById<ImageView>(R.id.bg_choose).setOnClickListener { onBgImageClick(it) }
            findViewById<SeekBar>(R.id.touming_seek)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        getItemView().applyBgAlpha(255 - progress)
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

                })
            findViewById<SeekBar>(R.id.mohu_seek)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                    // updateBlur takes no value, so the progress itself is not passed on.
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        getItemView().updateBlur()
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

                })
        } else {
            findViewById<RelativeLayout>(R.id.bg_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.bg_mohu).visibility = View.GONE
            findViewById<LinearLayout>(R.id.bg_touming).visibility = View.GONE
        }
        if (!getItemView().hasSrcImgFlag()) {
            findViewById<RelativeLayout>(R.id.img_ll).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.img_ll).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_choose).setOnClickListener { onImageChooseClick(it) }
        }
        findViewById<Button>(R.id.save_btn).setOnClickListener { onSaveClick(it) }
        findViewById<Button>(R.id.save_send).setOnClickListener { onSaveAndSendClick(it) }
        findViewById<TextView>(R.id.modify_size).setOnClickListener { onModifySizeClick(it) }
        // The divider is hidden when both image sections are absent, or when both the text and the
        // date sections are absent.
        if (!getItemView().hasSrcImgFlag() && !getItemView().hasBgImgFlag()) {
            findViewById<View>(R.id.config_divider).visibility = View.GONE
        }
        if (!getItemView().showText() && !getItemView().hasDateFlag()) {
            findViewById<View>(R.id.config_divider).visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_configure)

        // Without extras, isModify stays false and appWidgetId stays -1, so the picker tabs are
        // shown.
        var extras = intent.extras
        if (extras != null) {
            isModify = extras.getBoolean("modify", false)
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        if (isModify) {
            // Must run before the title is set, because the title reads eventBean, which this call
            // loads.
            initConfigView()
            findViewById<QMUITopBarLayout>(R.id.configue_title).setTitle(if (eventBean?.name == null) "配置" else eventBean?.name)
            val shareButtonId: Int = QMUIViewHelper.generateViewId()
            val shareButton: ImageButton = findViewById<QMUITopBarLayout>(R.id.configue_title)
                .addRightImageButton(R.drawable.share_btn, shareButtonId)
            shareButton.setOnClickListener { shareConfigImage(it) }
        } else {
            findViewById<QMUITopBarLayout>(R.id.configue_title).setTitle("请选择")
            findViewById<LinearLayout>(R.id.config_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.items_ll).visibility = View.VISIBLE
            tabLayout = findViewById(R.id.tab_layout)
            viewPager = findViewById(R.id.view_pager)

            // Both pages get the same widget size and widget ID arguments.
            val fragments = arrayOf<BaseFragment>(
                WidgetEventFragment().apply {
                    arguments = Bundle().apply {
                        putInt("size", getWidgetSize())
                        putInt("widget_id", appWidgetId)
                    }
                },
                ItemPickerFragment().apply {
                    arguments = Bundle().apply {
                        putInt("size", getWidgetSize())
                        putInt("widget_id", appWidgetId)
                    }
                }
            )

            viewPager?.adapter =
                PetPagerAdapter(fragments, supportFragmentManager, lifecycle)

            // The registered callback is stored so onDestroy can unregister that same instance.
            pageChangeCallback = NoOpPageChangeCallback().also { callback ->
                viewPager?.registerOnPageChangeCallback(callback)
            }

            tabLayoutMediator = TabLayoutMediator(
                tabLayout!!, viewPager!!
            ) { tab, position -> setTabTitle(arrayOf("自定义", "原生"), tab, position) }
            tabLayoutMediator?.attach()
        }

        findViewById<QMUITopBarLayout>(R.id.configue_title).addLeftImageButton(
            R.drawable.back,
            R.id.topbar_right_change_button
        ).setOnClickListener { closeActivity(it) }
        // The usage tips are shown at most three times
        val tipsShown = IntRef()
        // IntRef gives the dialog lambda a mutable counter. A stored count of 0, 1 or 2 shows the
        // dialog, and the third showing gets the final title once the count reaches 3. The raised
        // count is written only when the dialog is confirmed, so closing it any other way shows it
        // again next time.
        tipsShown.element = SPUtils.getInstance().getInt("isShow4Tips2", 0)
        if (tipsShown.element <= 2) {
            tipsShown.element++
            val title =
                if (tipsShown.element == 3) "温馨最后提示" else "温馨提示"
            val message =
                "1.在桌面点击小组件右上角可编辑\n2.大小不合适点击【调整大小】可调整"
            val builder = QMUIDialog.MessageDialogBuilder(this)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.addAction(
                0,
                "确定",
                QMUIDialogAction.ACTION_PROP_POSITIVE
            ) { dialog, which ->
                onTipConfirmed(tipsShown, dialog, which)
            }
            builder.create().show()
        }
    }

    /**
     * Undoes the pager wiring from onCreate and releases the shared SoundPlayer; both pager fields
     * are null in modify mode, so those steps are skipped there.
     */
    override fun onDestroy() {
        super.onDestroy()
        tabLayoutMediator?.detach()
        if (pageChangeCallback != null) viewPager?.unregisterOnPageChangeCallback(
            pageChangeCallback!!
        )
        SoundPlayer.release()
    }

    /**
     * Stops playback when the screen leaves the foreground and restores the play icon so it
     * matches the stopped state.
     */
    override fun onPause() {
        super.onPause()
        if (SoundPlayer.isPlaying()) {
            SoundPlayer.stop()
            findViewById<ImageView>(R.id.playFile)?.setImageResource(R.drawable.play)
        }
    }

    /**
     * Hook for the save-and-send button; subclasses override it, and this version does nothing.
     */
    open fun onConfigUpdated() {}
}
