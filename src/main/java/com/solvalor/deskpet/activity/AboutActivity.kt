/*
 * Shows the about screen. A top bar has a back control and a title. Two text rows each open
 * WebActivity with a page address and a title. A label shows the app name and version. The version
 * name is read from the package info of the app that Utils.getApp returns. If that lookup cannot
 * run or fails, the label shows "V" with nothing after it.
 */
package com.solvalor.deskpet.activity

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.solvalor.deskpet.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.StringUtils

class AboutActivity : BaseActivity() {
    lateinit var mTopBar: QMUITopBarLayout
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        mTopBar = findViewById(R.id.about_title)
        // The back control only finishes this activity.
        mTopBar.addLeftBackImageButton().setOnClickListener { v: View? -> finish() }
        mTopBar.setTitle("关于")
        findViewById<TextView>(R.id.yinsi_tv).setOnClickListener { v: View? ->
            val title = resources.getString(R.string.item_yinsi)
            val intent =
                Intent(this, WebActivity::class.java)
            // Both rows pass the same two extra keys, url and title, and differ only in their
            // values.
            intent.putExtra("url", "http://203.0.113.10/privacy.html")
            intent.putExtra("title", title)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.fuwu_tv).setOnClickListener { v: View? ->
            val title = resources.getString(R.string.item_fuwu)
            val intent =
                Intent(this, WebActivity::class.java)
            intent.putExtra("url", "http://203.0.113.10/terms.html")
            intent.putExtra("title", title)
            startActivity(intent)
        }
        // This starts as an empty string so the label can still be built when no version is found.
        // For example, a version name of 1.2 gives the app name, a newline, then V1.2.
        var versionName = ""
        try {
            val appPackageName = Utils.getApp().getPackageName()
            // A blank package name skips the lookup, and the version stays empty.
            if (!StringUtils.isSpace(appPackageName)) {
                val packageInfo: PackageInfo? =
                    Utils.getApp().packageManager.getPackageInfo(appPackageName, 0)
                versionName = if (packageInfo != null) packageInfo.versionName else ""
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // Only NameNotFoundException is caught. The version then stays empty, and the screen
            // still opens.
            e.printStackTrace()
        }
        (findViewById<View>(R.id.tv_about_versions) as TextView).text =
            getString(R.string.app_name) + "\nV" + versionName
    }
}
