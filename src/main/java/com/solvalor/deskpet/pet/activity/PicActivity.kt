/*
 * Displays the drawable resource id passed in the "pic" extra and, when the button is pressed,
 * hands that same id to WallpaperManager. It shows one toast on success and another if an
 * IOException is thrown.
 */
package com.solvalor.deskpet.pet.activity

import android.app.WallpaperManager
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.solvalor.deskpet.activity.BaseActivity
import com.solvalor.deskpet.R
import java.io.IOException

/**
 * One wallpaper (extra "pic", its image resource): shows it, and the button sets it as the
 * wallpaper.
 */
class PicActivity : BaseActivity() {
    var pic = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pic)
        // A missing extra leaves pic at 0. The click handler reads this field, so the preview and
        // the wallpaper always use the same id.
        pic = intent.getIntExtra("pic", 0)
        findViewById<ImageView>(R.id.pic_iv).setImageResource(pic)
        findViewById<Button>(R.id.set_pic).setOnClickListener {
            try {
                WallpaperManager.getInstance(this).setResource(pic)
                ToastUtils.showShort("壁纸设置成功")
            } catch (e: IOException) {
                ToastUtils.showShort("壁纸设置失败")
            }
        }
    }
}
