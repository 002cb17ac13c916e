/*
 * Wraps an optional ResultCallback for a VIP-info request, mapping onFinish to onComplete.
 */
package app.user.callback

import app.network.ApiCallback
import com.solvalor.base.api.response.VipInfo

class VipInfoCallback(val callback: ResultCallback<VipInfo>?) : ApiCallback<VipInfo>() {
    override fun onStart() {
        callback?.onStart()
    }

    override fun onSuccess(response: VipInfo?) {
        // A non-null result is merged into the cached user info before the caller is told. A null
        // one leaves the cache untouched, and the false result from saveVipInfo is ignored.
        response?.let { UserInfoStore.saveVipInfo(it) }
        callback?.onSuccess(response)
    }

    override fun onError(code: Int?, error: String?) {
        callback?.onError(code, error)
    }

    override fun onFinish() {
        callback?.onComplete()
    }
}
