/*
 * Runs once per process before any activity: it publishes the Application through appContext and
 * to the config object, initialises the utility library, and only then writes the app id under
 * "wx_appid" through SPUtils.
 */
package com.solvalor.deskpet

import android.app.Application
import app.wechat.WeChatConfig
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        appContext = this
        WeChatConfig.application = this
        Utils.init(this)
        // the base init that WeChatShare asks for: the app's WeChat id, as WidgetCommonReceiver names it
        SPUtils.getInstance().put("wx_appid", "YOUR_WECHAT_APP_ID")
    }

    companion object {
        lateinit var appContext: Application
    }
}
