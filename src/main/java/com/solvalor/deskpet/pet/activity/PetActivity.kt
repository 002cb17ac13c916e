/*
 * Shows the chosen pet's image and two buttons. Show first makes sure the overlay permission is
 * granted, then saves the visible flag and pet number and starts AppService; close clears the flag
 * and stops the service.
 */
package com.solvalor.deskpet.pet.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.ImageView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.BaseActivity
import com.solvalor.deskpet.pet.service.AppService

/**
 * One pet (extra "petnum", 0..18). Show puts it on the screen over other apps (AppService) and
 * remembers that in the `person_visible` setting, so MainActivity brings it back; close takes it
 * away.
 */
class PetActivity : BaseActivity() {
    var petnum = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pet)
        // A missing extra falls back to pet 0.
        petnum = intent.getIntExtra("petnum", 0)
        findViewById<ImageView>(R.id.pet_iv).setImageResource(AppService.petImage(petnum))
        findViewById<Button>(R.id.pet_show_btn).setOnClickListener { showPet() }
        findViewById<Button>(R.id.pet_close_btn).setOnClickListener { closePet() }
    }

    private fun showPet() {
        // A window over other apps needs the user's permission first.
        if (!Settings.canDrawOverlays(this)) {
            startActivity(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
            )
            return
        }
        getSharedPreferences(getString(R.string.sp_app), MODE_PRIVATE).edit()
            .putBoolean("person_visible", true)
            .putInt(AppService.KEY_PET, petnum)
            .apply()
        startService(Intent(this, AppService::class.java))
    }

    /**
     * The stored pet number is left as it was and only the flag is cleared; stopService does
     * nothing when the service is not running.
     */
    private fun closePet() {
        getSharedPreferences(getString(R.string.sp_app), MODE_PRIVATE).edit()
            .putBoolean("person_visible", false)
            .apply()
        stopService(Intent(this, AppService::class.java))
    }
}
