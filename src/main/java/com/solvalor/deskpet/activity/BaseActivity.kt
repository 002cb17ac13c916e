package com.solvalor.deskpet.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import e.j.i.a0
import g.j.a.i.c
import g.j.a.i.f_2
import g.j.a.i.g_2
import g.j.a.i.h_2

open class BaseActivity : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        val isEssentailPhone = c.f.contains("essential")
        // All window setup below is skipped only when c.f contains "essential" and the API level
        // is below 26. The light status bar step further down runs either way.
        if (!(isEssentailPhone && Build.VERSION.SDK_INT < 26)) {
            if (f_2.h()) {
                val decorView =
                    window.decorView
                decorView?.let {
                    // If a0.I accepts the decor view, the call runs now. Otherwise it is deferred
                    // through an attach-state listener.
                    if (a0.I(it)) {
                        h_2.e(window, it)
                    } else {
                        it.addOnAttachStateChangeListener(g_2(window))
                    }
                }
            }
            if (!c.c(8)) {
                TextUtils.isEmpty(c.b)
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                // Both branches clear translucency and draw the bar background. They differ only
                // in colour: fully transparent, or alpha 0x40 (64/255, about 25%) black.
                if (!c.j() && !c.i()) {
                    window.clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    )
                    window.addFlags(
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    )
                    window.statusBarColor = Color.TRANSPARENT
                } else {
                    window.clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    )
                    window.addFlags(
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    )
                    window.statusBarColor = Color.argb(0x40, 0, 0, 0)
                }
            } else {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                )
            }
        }
        // 设置状态栏浅色模式
        if (!c.i()) {
            // h_2.b caches which variant worked, so later activities skip probing. 0 means not yet
            // probed. The c variant is tried only for the listed c.b values, then b. Then a is the
            // fallback, and 3 is recorded without checking its result.
            val type = h_2.b
            if (type != 0) {
                if (type == 1) {
                    h_2.c(window, true)
                } else if (type == 2) {
                    h_2.b(window, true)
                } else if (type == 3) {
                    h_2.a(window, true)
                }
            } else {
                "v9" == c.b
                if (("v5" == c.b || "v6" == c.b || "v7" == c.b || "v8" == c.b) && h_2.c(window, true)) {
                    h_2.b = 1
                } else if (h_2.b(window, true)) {
                    h_2.b = 2
                } else {
                    h_2.a(window, true)
                    h_2.b = 3
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }
}
