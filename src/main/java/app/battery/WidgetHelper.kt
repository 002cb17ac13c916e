/*
 * Shared helpers for the app's home-screen widgets. They detect the device ROM, pick PendingIntent
 * flags, read user settings through SPUtils, read the battery state and resolve file names from
 * URIs. The pin path starts in checkAndPinWidget, which uses needsPermissionFlow and, when
 * RomUtils.isXiaomi() holds, an app-op check. It then calls pinWidget, which chooses a provider
 * class, records the request in pendingEvent and lastPinTime, and hands AppWidgetManager a
 * broadcast callback aimed at WidgetPinnedReceiver. Because this is a singleton object, those two
 * fields are shared by every caller in the process.
 */
package app.battery

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AppOpsManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.net.toFile
import com.solvalor.deskpet.R
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.StepEntity
import com.solvalor.deskpet.util.BatteryUtils
import com.solvalor.deskpet.widgets.EventAppWidget
import com.solvalor.deskpet.widgets.EventAppWidget11Demo
import com.solvalor.deskpet.widgets.EventAppWidget12Demo
import com.solvalor.deskpet.widgets.EventAppWidget14Demo
import com.solvalor.deskpet.widgets.EventAppWidget21Demo
import com.solvalor.deskpet.widgets.EventAppWidget22Demo
import com.solvalor.deskpet.widgets.EventAppWidget23Demo
import com.solvalor.deskpet.widgets.EventAppWidget32Demo
import com.solvalor.deskpet.widgets.EventAppWidget41Demo
import com.solvalor.deskpet.widgets.EventAppWidget42Demo
import com.solvalor.deskpet.widgets.EventAppWidget44Demo
import com.solvalor.deskpet.widgets.WidgetPinnedReceiver
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

/**
 * 桌面小部件、设备与存储相关的通用辅助方法
 */
object WidgetHelper {

    // 最近一次请求固定到桌面的事件及请求时间
    var pendingEvent: EventBean? = null
    /**
     * Starts at the moment the object is first loaded. pinWidget updates it only when the launcher
     * accepts pin requests.
     */
    var lastPinTime: Long = System.currentTimeMillis()

    // -----------------------------------------------------------
    // 设备与存储工具
    // -----------------------------------------------------------

    fun getRomType(): String {
        // The first matching check wins, so the order of these branches decides the tag. Any ROM
        // not listed maps to "other".
        return when {
            RomUtils.isHuawei() -> "hw"
            RomUtils.isOppo() -> "oppo"
            RomUtils.isVivo() -> "vivo"
            RomUtils.isXiaomi() -> "mi"
            else -> "other"
        }
    }

    fun getPendingIntentFlags(): Int {
        // From API 31 the platform requires a PendingIntent to state its mutability explicitly, so
        // only those versions add FLAG_IMMUTABLE.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
    }

    fun deleteWidgetServices(widgetId: Int) {
        // Removes the row for this widget id through the service DAO of EventAppWidget's database.
        EventAppWidget.appDatabase().getServiceDao().deleteServiceById(widgetId)
    }

    fun getSavedSteps(): String {
        val json = SPUtils.getInstance().getString("step", "")
        // An absent or empty "step" preference skips parsing, so no StepEntity is built.
        val data = if (!json.isNullOrEmpty()) GsonUtils.fromJson(json, StepEntity::class.java) else null
        // Falls back to "0" both when nothing was stored and when the parsed entity has null
        // steps.
        return data?.steps ?: "0"
    }

    // -----------------------------------------------------------
    // 权限与流程判断
    // -----------------------------------------------------------

    fun needsPermissionFlow(): Boolean {
        // 小米需 29+，其他非 vivo 机型需 26+
        return (RomUtils.isXiaomi() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ||
                (!RomUtils.isVivo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    }

    // -----------------------------------------------------------
    // 添加小部件
    // -----------------------------------------------------------

    fun getAppNameOrDefault(name: String?): String {
        // Both null and "" take the string resource, so callers never get an empty name back from
        // here.
        return if (name.isNullOrEmpty())
            MyApplication.appContext.resources.getString(com.solvalor.deskpet.R.string.app_simple_name)
        else
            name
    }

    // 检查权限并尝试添加
    fun checkAndPinWidget(event: EventBean, activity: Activity, isCustomDay: Boolean) {
        // When this returns false (for example on any vivo device, whatever its SDK), the user
        // only gets a toast about adding the widget by hand, and nothing is pinned.
        if (!needsPermissionFlow()) {
            Toast.makeText(MyApplication.appContext, "请长按桌面或者双指捏合的方式添加,可以参考【我的】->【使用教程】！", Toast.LENGTH_LONG).show()
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only devices matching RomUtils.isXiaomi() need the extra app-op check; all other
            // devices go straight to pinWidget.
            if (RomUtils.isXiaomi()) {
                val mgr = MyApplication.appContext
                    .getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                var granted = false
                try {
                    // The app-op is queried by reflection using the int-op, int-uid,
                    // String-package overload. If the method is missing, the call fails, or the
                    // result is not an Int, the exception lands in the catch and the check is
                    // treated as denied.
                    val method = mgr.javaClass.getMethod(
                        "checkOpNoThrow",
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        String::class.java
                    )
                    val op = 10017
                    val mode = method.invoke(
                        mgr,
                        op,
                        MyApplication.appContext.applicationInfo.uid,
                        MyApplication.appContext.packageName
                    ) as Int
                    // Only MODE_ALLOWED counts as granted. Every other mode leads to the
                    // explanatory dialog instead of a pin request.
                    granted = (mode == AppOpsManager.MODE_ALLOWED)
                } catch (_: Exception) {
                    granted = false
                }

                if (granted) {
                    pinWidget(event)
                    // The caller's activity is closed after requesting the pin only when
                    // isCustomDay is set. The dialog path never closes it.
                    if (isCustomDay) activity.finish()
                } else {
                    val dialog = QMUIDialog.MessageDialogBuilder(activity)
                    dialog.setTitle("提示")
                    dialog.setMessage("需要您在【权限管理】里把【快捷方式】权限设置为 始终允许 才可以发送桌面!")
                    // The positive action first tries the ROM's own permission editor for this
                    // package and falls back if that cannot start. The dialog is dismissed in
                    // either case.
                    dialog.addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE) { messageDialog, _ ->
                        try {
                            val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            intent.component = ComponentName(
                                "com.miui.securitycenter",
                                "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                            )
                            intent.putExtra("extra_pkgname", Utils.getApp().packageName)
                            // NEW_TASK is needed because the activity is started from the
                            // application context rather than from the activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            MyApplication.appContext.startActivity(intent)
                        } catch (ex: Exception) {
                            // 无法打开 MIUI 权限编辑页时，退回到应用详情设置页
                            val packageName = Utils.getApp().packageName
                            // The fallback starts only when StringUtils.isSpace(packageName) is false
                            // and IntentUtils.isIntentAvailable accepts the intent.
                            if (!StringUtils.isSpace(packageName)) {
                                val intent = IntentUtils.getLaunchAppDetailsSettingsIntent(packageName, true)
                                if (IntentUtils.isIntentAvailable(intent)) {
                                    Utils.getApp().startActivity(intent)
                                }
                            }
                        }
                        messageDialog.dismiss()
                    }
                    dialog.create().show()
                }
            } else {
                // 非 MIUI 且 O+：直接走
                pinWidget(event)
                if (isCustomDay) activity.finish()
            }
        }
    }

    // 实际固定（Pin）到桌面
    fun pinWidget(event: EventBean) {
        val appWidgetManager = AppWidgetManager.getInstance(MyApplication.appContext)
        // Each known subType selects its own provider class, and any other value falls back to the
        // 11 provider. For example, subType 99 pins EventAppWidget11Demo.
        val myProvider = ComponentName(
            MyApplication.appContext,
            when (event.subType) {
                11 -> EventAppWidget11Demo::class.java
                12 -> EventAppWidget12Demo::class.java
                14 -> EventAppWidget14Demo::class.java
                32 -> EventAppWidget32Demo::class.java
                44 -> EventAppWidget44Demo::class.java
                41 -> EventAppWidget41Demo::class.java
                42 -> EventAppWidget42Demo::class.java
                21 -> EventAppWidget21Demo::class.java
                22 -> EventAppWidget22Demo::class.java
                23 -> EventAppWidget23Demo::class.java
                else -> EventAppWidget11Demo::class.java
            }
        )

        // This check runs before any state is recorded. An unsupported launcher therefore leaves
        // pendingEvent and lastPinTime unchanged.
        if (!appWidgetManager.isRequestPinAppWidgetSupported) {
            Toast.makeText(MyApplication.appContext, "请长按桌面或者双指捏合的方式添加,可以参考【我的】->【使用教程】！", Toast.LENGTH_LONG).show()
            return
        }

        // The event and timestamp are kept in the object even though the event also travels in the
        // callback intent.
        pendingEvent = event
        lastPinTime = System.currentTimeMillis()

        val pinAppWidgetIntent = Intent(MyApplication.appContext, WidgetPinnedReceiver::class.java).apply {
            action = "com.my.createAppWidget"
            // The event goes to the receiver as Gson JSON under the "eventt" key, with the action
            // string set just above.
            val extras = Bundle().apply { putString("eventt", GsonUtils.toJson(event)) }
            putExtras(extras)
        }
        // A fixed request code with FLAG_UPDATE_CURRENT means each call replaces the extras of the
        // previous PendingIntent rather than creating a new one. It must be mutable so the system
        // can add EXTRA_APPWIDGET_ID to it.
        val successCallback = PendingIntent.getBroadcast(
            MyApplication.appContext,
            123456,
            pinAppWidgetIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )

        // A null options bundle means the provider's default configuration is used. The callback
        // fires only if the user confirms the pin.
        appWidgetManager.requestPinAppWidget(myProvider, null, successCallback)
    }

    // -----------------------------------------------------------
    // 其它通用
    // -----------------------------------------------------------

    fun getPaddingLeft() = if (SPUtils.getInstance().getBoolean("is_open_w_name", false))
        /**
         * Each padding getter reads the same "is_open_w_name" flag to choose between a
         * "...WithName" key and the plain key. Both default to 0 on this side.
         */
        SPUtils.getInstance().getInt("paddingLeftWithName", 0)
    else
        SPUtils.getInstance().getInt("paddingLeft", 0)

    fun getPaddingRight() =
        if (SPUtils.getInstance().getBoolean("is_open_w_name", false))
            SPUtils.getInstance().getInt("paddingRightWithName", 0)
        else
            SPUtils.getInstance().getInt("paddingRight", 0)

    fun getPaddingBottom() =
        if (SPUtils.getInstance().getBoolean("is_open_w_name", false))
            /**
             * Default bottom padding is 8 with names shown and 15 without, and 0 whenever RomUtils.isVivo()
             * holds.
             */
            SPUtils.getInstance().getInt("paddingBottomWithName", if (RomUtils.isVivo()) 0 else 8)
        else
            SPUtils.getInstance().getInt("paddingBottom", if (RomUtils.isVivo()) 0 else 15)

    /**
     * Follows the same key-pair pattern as left and right, with a default of 0 in both cases.
     */
    fun getPaddingTop() =
        if (SPUtils.getInstance().getBoolean("is_open_w_name", false))
            SPUtils.getInstance().getInt("paddingTopWithName", 0)
        else
            SPUtils.getInstance().getInt("paddingTop", 0)

    /**
     * Notifications count as on until the user stores false under "is_open_noti".
     */
    fun isNotificationEnabled() = SPUtils.getInstance().getBoolean("is_open_noti", true)
    /**
     * Reads the same flag that switches the padding keys above, so it stays consistent with them.
     */
    fun isWidgetNameEnabled() = SPUtils.getInstance().getBoolean("is_open_w_name", false)
    fun getBatteryStatus(): BatteryUtils.BatteryInfo {
        return try {
            val intentfilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // With a null receiver, nothing is registered. The call only returns the last sticky
            // ACTION_BATTERY_CHANGED intent.
            val intent = MyApplication.appContext.registerReceiver(null, intentfilter)
            // If no sticky intent exists, the null assertion throws and the catch returns level 0,
            // status 0. A missing level extra instead yields -1.
            val level = intent!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
            BatteryUtils.BatteryInfo(level, status)
        } catch (e: Exception) {
            BatteryUtils.BatteryInfo(0, 0)
        }
    }
    fun getNetworkWidgetIds(): List<Int> {
        // The widget ids of service type 2 (network widgets).
        return EventAppWidget.appDatabase().getServiceDao().findWidgetIds(2)
    }

    @SuppressLint("Range")
    fun getFileName(uri: Uri): String {
        return try {
            // The branch depends on the scheme: file URIs use the File name, content URIs query
            // the provider, and anything else takes the last path segment or "".
            when (uri.scheme) {
                "file" -> uri.toFile().name
                ContentResolver.SCHEME_CONTENT -> {
                    val cursor = MyApplication.appContext.contentResolver.query(uri, null, null, null, null, null)
                    val result = if (cursor == null) {
                        null
                    } else {
                        cursor.moveToFirst()
                        // The DISPLAY_NAME column is read from the first row, and use closes the
                        // cursor afterwards. Any failure here is caught by the outer handler.
                        cursor.use { it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME)) }
                    }
                    // With no cursor, the name is built from the current milliseconds plus the
                    // extension mapped from the provider's MIME type. For example, image/png gives
                    // the current milliseconds followed by ".png".
                    result ?: System.currentTimeMillis().toString() + "." + MimeTypeMap.getSingleton()
                        .getExtensionFromMimeType(MyApplication.appContext.contentResolver.getType(uri))
                }
                else -> uri.lastPathSegment ?: ""
            }
        } catch (e: java.lang.Exception) {
            // Any exception from any branch yields just the current milliseconds, with no
            // extension.
            System.currentTimeMillis().toString()
        }
    }

    /**
     * The color is resolved through the application context's resources, not through an activity
     * theme.
     */
    fun getPrimaryColor(): Int = MyApplication.appContext.resources.getColor(com.solvalor.deskpet.R.color.md_theme_light_primary)
    fun getWhiteColor(): Int = MyApplication.appContext.resources.getColor(R.color.white)
}
