/*
 * Runs as a started service that puts one ImageView in an overlay window and shows in it the pet
 * whose number is stored under KEY_PET. Every start re-reads that number and reuses petView, so
 * starting again changes the picture without adding a second window. onDestroy removes the window
 * and clears petView, so the next start creates a fresh one. petImage maps a stored number to a
 * drawable and is exposed as a static method for Java callers.
 */
package com.solvalor.deskpet.pet.service

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.IBinder
import android.provider.Settings
import android.util.TypedValue
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import com.solvalor.deskpet.R

/**
 * The desk pet: the chosen pet's image in a small window over other apps until the
 * service is stopped.
 */
class AppService : Service() {
    var petView: ImageView? = null
    /**
     * The overlay window is anchored top-left. FLAG_NOT_FOCUSABLE leaves key input with the app
     * underneath, and TRANSLUCENT lets the transparent parts of the image show through.
     */
    private val layoutParams = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.TOP or Gravity.START }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Without the permission to draw over other apps there is no window to show the pet in.
        if (!Settings.canDrawOverlays(this)) {
            stopSelf()
            // START_NOT_STICKY keeps the system from restarting a service that has nothing to
            // show.
            return START_NOT_STICKY
        }
        val petnum = getSharedPreferences(getString(R.string.sp_app), MODE_PRIVATE).getInt(KEY_PET, 0)
        val view = petView ?: createPetView()
        view.setImageResource(petImage(petnum))
        return START_STICKY
    }

    private fun createPetView(): ImageView {
        // 96 dp in pixels (for example 192 px at a density of 2.0), used for both sides before the
        // view is added to the window.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96f, resources.displayMetrics).toInt()
        layoutParams.width = size
        layoutParams.height = size
        val view = ImageView(this)
        windowManager().addView(view, layoutParams)
        petView = view
        return view
    }

    private fun windowManager() = getSystemService(WINDOW_SERVICE) as WindowManager

    override fun onDestroy() {
        petView?.let { windowManager().removeView(it) }
        petView = null
        super.onDestroy()
    }

    companion object {
        /** The pet number chosen on the pet screen, in the `sp_app` settings. */
        const val KEY_PET = "person_num"

        private val PETS = intArrayOf(
            R.drawable.pet0, R.drawable.pet1, R.drawable.pet2, R.drawable.pet3, R.drawable.pet4,
            R.drawable.pet5, R.drawable.pet6, R.drawable.pet7, R.drawable.pet8, R.drawable.pet9,
            R.drawable.pet10, R.drawable.pet11, R.drawable.pet12, R.drawable.pet13, R.drawable.pet14,
            R.drawable.pet15, R.drawable.pet16, R.drawable.pet17, R.drawable.pet18
        )

        /**
         * Out-of-range numbers are clamped: -1 gives pet0 and 25 gives pet18, the last of the 19
         * entries.
         */
        @JvmStatic
        fun petImage(petnum: Int): Int = PETS[petnum.coerceIn(0, PETS.size - 1)]
    }
}
