package com.solvalor.deskpet

import android.app.Application
import app.wechat.WeChatConfig
import com.blankj.utilcode.util.Utils

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        appContext = this
        WeChatConfig.application = this
        Utils.init(this)
    }

    companion object {
        lateinit var appContext: Application
    }
}
