/*
 * Builds the settings screen as a grouped list of rows and routes each row to a preference write,
 * a system settings screen or another activity. onCreateView creates the rows, wires the switches
 * to their handlers and adds the rows in two sections. The notification switch row appears only on
 * Android 8.0 and later. Switch rows share one click listener that toggles the switch, so tapping
 * the row or the switch reaches the same checked-change handler. onResume syncs the battery switch
 * to the real system state, and its handler opens a system screen only when that state differs
 * from the one requested.
 */
package app.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import app.battery.WidgetHelper
import app.common.util.PrefsHelper
import app.user.callback.UserInfoStore
import com.blankj.utilcode.util.ToastUtils
import com.solvalor.deskpet.MyApplication
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.AboutActivity
import com.solvalor.deskpet.activity.SettingActivity
import com.solvalor.deskpet.activity.WebActivity
import com.solvalor.deskpet.services.StepService
import com.solvalor.deskpet.widgets.EventAppWidget
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView

class SettingsFragment : BaseFragment() {
    /**
     * Filled in onCreateView. Rows are created from it and attached to it through sections.
     */
    lateinit var mGroupListView: QMUIGroupListView
    /**
     * Kept as a field because onResume resets its checked state every time the screen comes back.
     */
    lateinit var ignoreBatteryOpItem: QMUICommonListItemView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)

        mGroupListView = view.findViewById<View?>(R.id.groupListView) as QMUIGroupListView
        val ignoreSettingItem: QMUICommonListItemView =
            mGroupListView.createItemView(resources.getString(R.string.settings_general))
        ignoreSettingItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON)
        ignoreSettingItem.setDetailText(resources.getString(R.string.settings_desc_alarm))

        ignoreBatteryOpItem = mGroupListView.createItemView(resources.getString(R.string.item_ignoreBOP));
        ignoreBatteryOpItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        ignoreBatteryOpItem.setDetailText(resources.getString(R.string.settings_battery_desc))
        // No starting state is set here. onResume sets it from the power manager after this
        // listener is attached, so that sync also runs through onIgnoreBatteryChanged.
        ignoreBatteryOpItem.getSwitch().setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton?,
                isChecked: Boolean
            ) {
                onIgnoreBatteryChanged(this@SettingsFragment, buttonView, isChecked)
            }
        })

        val onNotifyItem: QMUICommonListItemView =
            mGroupListView.createItemView(resources.getString(R.string.settings_onnofiy_open));
        onNotifyItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        onNotifyItem.setDetailText(resources.getString(R.string.settings_battery_desc))
        val enableNotifyFlag = WidgetHelper.isNotificationEnabled()
        // The checked state is set before the listener is attached, so loading it does not call
        // onNotificationChanged.
        onNotifyItem.getSwitch().setChecked(enableNotifyFlag)
        onNotifyItem.getSwitch().setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton?,
                isChecked: Boolean
            ) {
                onNotificationChanged(this@SettingsFragment, buttonView, isChecked)
            }
        })

        val showNameItem: QMUICommonListItemView =
            mGroupListView.createItemView(resources.getString(R.string.settings_show_eventname));
        showNameItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        val enableNameFlag: Boolean = WidgetHelper.isWidgetNameEnabled()
        // Set before the listener is attached for the same reason, so loading it does not call
        // onWidgetNameChanged.
        showNameItem.getSwitch().setChecked(enableNameFlag)
        showNameItem.getSwitch().setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton?,
                isChecked: Boolean
            ) {
                onWidgetNameChanged(this@SettingsFragment, buttonView, isChecked)
            }
        })
        mGroupListView.createItemView(resources.getString(R.string.item_help))
            .setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        val helpItem: QMUICommonListItemView =
            mGroupListView.createItemView(resources.getString(R.string.item_help));
        helpItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        val adviceItem: QMUICommonListItemView =
            mGroupListView.createItemView(resources.getString(R.string.item_advise));
        adviceItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        val aboutItem: QMUICommonListItemView =
            mGroupListView.createItemView(resources.getString(R.string.settings_about));
        aboutItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        val vipPackageItem: QMUICommonListItemView =
            mGroupListView.createItemView(resources.getString(R.string.vip_information));
        vipPackageItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        val vipPrivilegesItem: QMUICommonListItemView =
            mGroupListView.createItemView(resources.getString(R.string.vip_privileges));
        vipPrivilegesItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);


        // These lambdas pass this fragment and the tapped row to the private handlers.
        val clickListener: View.OnClickListener = View.OnClickListener {
            openSettings(
                this,
                it
            )
        }
        // Used for every switch row. Toggling fires the switch's checked-change listener, so a row
        // tap and a switch tap take the same path.
        val clickSwitch: View.OnClickListener = View.OnClickListener { toggleSwitch(it) }
        val clickHelp: View.OnClickListener = View.OnClickListener {
            openHelp(
                this,
                it
            )
        }
        val clickAdvice: View.OnClickListener = View.OnClickListener {
            openAdvice(
                this,
                it
            )
        }
        val clickAbout: View.OnClickListener = View.OnClickListener {
            openAbout(
                this,
                it
            )
        }
        // section 1
        var section: QMUIGroupListView.Section = QMUIGroupListView.Section(context)
        section.addItemView(ignoreSettingItem, clickListener)
        section.addItemView(showNameItem, clickSwitch)
        section.addItemView(ignoreBatteryOpItem, clickSwitch)

        // The notification row is added only on API 26 (O) and above; below that it is created but
        // never shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            section.addItemView(onNotifyItem, clickSwitch)

        }
        section.addItemView(helpItem, clickHelp)
        section.setShowSeparator(true)
        section.addTo(mGroupListView)

        // section 2
        section = QMUIGroupListView.Section(context)
        section.setTitle("")
        section.addItemView(adviceItem, clickAdvice)
        section.addItemView(aboutItem, clickAbout)
        section.addTo(mGroupListView)
        return view
    }

    override fun onResume() {
        super.onResume()

        // update battery optimization
        var isIgnoring: Boolean
        // Read on every resume so that coming back from the system battery screens shows the
        // current state. If the call throws, the switch is shown as on.
        try {
            val pm: PowerManager =
                MyApplication.appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
            isIgnoring = pm.isIgnoringBatteryOptimizations(MyApplication.appContext.packageName)
        } catch (e: Exception) {
            isIgnoring = true
        }
        // If the value changes, setChecked fires onIgnoreBatteryChanged. That handler checks the
        // system state again and starts nothing when it already matches, so this sync opens no
        // screen.
        ignoreBatteryOpItem.getSwitch().setChecked(isIgnoring)

        // load user and vip info
        val userInfos = UserInfoStore.loadUserInfos()
        userInfos?.nickname
        val vipUserInfos = UserInfoStore.loadUserInfos()
        vipUserInfos?.vipInfo?.endtime
    }

    private fun onIgnoreBatteryChanged(
        fragment: SettingsFragment,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        // Skips callbacks that arrive while the fragment is not attached, where requireActivity
        // would throw.
        if (!fragment.isAdded) {
            return
        }
        // Turning on: if the app is not yet exempt, the system dialog asking to ignore battery
        // optimizations opens for this package; if it is already exempt, nothing happens. The
        // switch is not reset if the user declines, and onResume later shows the real state.
        if (isChecked) {
            val activity = fragment.requireActivity()
            try {
                val pm: PowerManager =
                    activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                val isIgnoring: Boolean = pm.isIgnoringBatteryOptimizations(activity.packageName)
                if (!isIgnoring) {
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    intent.setData(Uri.parse("package:" + activity.packageName))
                    activity.startActivity(intent)
                }
            } catch (e: Exception) {
                // Failures, such as no activity for the request, are only logged. The switch keeps
                // the user's position until the next onResume.
                e.printStackTrace()
            }
        } else {
            // Turning off opens the system's general battery optimization list, where the user
            // changes the setting. It opens only if the app is currently exempt and some activity
            // resolves the intent.
            val activity = fragment.requireActivity()
            try {
                val pm: PowerManager =
                    activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                val isIgnoring: Boolean = pm.isIgnoringBatteryOptimizations(activity.packageName)
                if (isIgnoring) {
                    val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                    if (activity.packageManager.resolveActivity(intent, 0) != null) {
                        activity.startActivity(intent)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun onNotificationChanged(
        fragment: SettingsFragment,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        if (!fragment.isAdded) {
            return
        }
        // The switch position is stored under "is_open_noti".
        if (isChecked) {
            //si se activa
            PrefsHelper.instance().prefs.edit().putBoolean("is_open_noti", true).apply()
        } else {
            //si se desactiva
            PrefsHelper.instance().prefs.edit().putBoolean("is_open_noti", false).apply()
        }

        //reiniciar el servicio de notificacion
        val context: Context = fragment.requireActivity()
        // The service is stopped and started again after the preference is written, so any running
        // instance is replaced by one started after the new value was stored.
        context.stopService(Intent(context, StepService::class.java))
        StepService.start(fragment.requireActivity())
    }

    private fun onWidgetNameChanged(
        fragment: SettingsFragment,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        if (!fragment.isAdded) {
            return
        }
        // Stores "is_open_w_name" and shows a short toast for each state.
        if (isChecked) {
            PrefsHelper.instance().prefs.edit().putBoolean("is_open_w_name", true).apply()
            ToastUtils.showShort(
                "桌面上的小组件已显示名字"
            )
        } else {
            PrefsHelper.instance().prefs.edit().putBoolean("is_open_w_name", false).apply()
            ToastUtils.showShort(
                "桌面上的小组件名字显示关闭"
            )
        }
        // Redraws every widget so the name setting shows on the home screen without waiting for
        // the next update.
        EventAppWidget.refreshAllWidgets()
    }

    private fun openSettings(fragment: SettingsFragment, v: View) {
        val ctx: Context = fragment.requireContext()
        ctx.startActivity(Intent(ctx, SettingActivity::class.java))
    }

    private fun toggleSwitch(v: View?) {
        // Works only as a row listener. The clicked view must be the QMUICommonListItemView
        // itself, or this cast throws.
        val view: QMUICommonListItemView = v as QMUICommonListItemView
        view.getSwitch().toggle()
    }

    private fun openHelp(fragment: SettingsFragment, v: View) {
        val ctx: Context = fragment.requireContext()
        val title = fragment.resources.getString(R.string.item_help)
        // Help and advice both open WebActivity on a fixed page, titled with the row's string
        // resource.
        WebActivity.start(ctx, "http://203.0.113.10/help.html", title)
    }

    private fun openAdvice(fragment: SettingsFragment, v: View) {
        val ctx: Context = fragment.requireContext()
        val title = fragment.resources.getString(R.string.item_advise)
        WebActivity.start(ctx, "http://203.0.113.10/feedback.html", title)
    }

    private fun openAbout(fragment: SettingsFragment, v: View) {
        val ctx: Context = fragment.requireContext()
        // The about row opens AboutActivity with no extras.
        ctx.startActivity(Intent(ctx, AboutActivity::class.java))
    }

}
