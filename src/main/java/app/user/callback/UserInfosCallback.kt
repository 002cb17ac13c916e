/*
 * Wraps an optional ResultCallback for a user-info request. It caches each non-null response as
 * JSON under "uinfos", then forwards every event, with onFinish passed on as onComplete.
 */
package app.user.callback

import app.network.ApiCallback
import com.blankj.utilcode.util.GsonUtils
import app.common.util.PrefsHelper
import com.solvalor.base.api.response.UserInfos

class UserInfosCallback(val callback: ResultCallback<UserInfos>?) : ApiCallback<UserInfos>() {
    override fun onStart() {
        callback?.onStart()
    }

    override fun onSuccess(response: UserInfos?) {
        // Caching happens before the caller is told, so loadUserInfos already returns the new data
        // inside the caller's onSuccess.
        response?.let {
            PrefsHelper.instance().prefs.edit().putString("uinfos", GsonUtils.toJson(it)).apply()
        }
        callback?.onSuccess(response)
    }

    override fun onError(code: Int?, error: String?) {
        callback?.onError(code, error)
    }

    override fun onFinish() {
        callback?.onComplete()
    }
}
