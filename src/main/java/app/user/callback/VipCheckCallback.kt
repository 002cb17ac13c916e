package app.user.callback

import app.network.ApiCallback
import app.common.util.PrefsHelper
import com.solvalor.base.api.response.VipInfo

/**
 * A VIP check with no caller of its own. A success stores the check time and merges the result
 * into the cached user info, and every other event is ignored.
 */
class VipCheckCallback: ApiCallback<VipInfo>() {
    override fun onStart() {
    }

    override fun onSuccess(response: VipInfo?) {
        // The time is stored in milliseconds even for a null response. saveVipInfo then clears the
        // cached VIP info, or does nothing if no user info is cached.
        val now = System.currentTimeMillis()
        PrefsHelper.instance().prefs.edit().putLong("u_check_time", now).apply()
        UserInfoStore.saveVipInfo(response)
    }

    override fun onError(code: Int?, error: String?) {
    }

    override fun onFinish() {
    }
}
