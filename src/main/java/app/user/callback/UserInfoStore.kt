/*
 * Reads the user info cached as JSON under the "uinfos" preference and writes VIP info back into
 * that same record.
 */
package app.user.callback

import com.blankj.utilcode.util.GsonUtils
import app.common.util.PrefsHelper
import com.solvalor.base.api.response.UserInfos
import com.solvalor.base.api.response.VipInfo

internal object UserInfoStore {
    fun loadUserInfos(): UserInfos? {
        val userInfosJson = PrefsHelper.instance().prefs.getString("uinfos", "")
        // Any exception thrown while parsing gives null instead of propagating.
        return try {
            GsonUtils.fromJson(userInfosJson, UserInfos::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun saveVipInfo(vipInfo: VipInfo?): Boolean {
        // Returns false and writes nothing when no cached record loads, so VIP info is saved only
        // on top of existing user info. A null vipInfo clears the stored value.
        val response = loadUserInfos() ?: return false
        response.vipInfo = vipInfo
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        PrefsHelper.instance().prefs.edit().putString("uinfos", GsonUtils.toJson(response)).apply()
        return true
    }
}
