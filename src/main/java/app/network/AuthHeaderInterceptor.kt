package app.network

import app.user.callback.UserInfoStore
import okhttp3.Interceptor as a0
import okhttp3.Response as i0

/**
 * 授权的拦截器
 */
class AuthHeaderInterceptor : a0 {
    override fun intercept(chain: a0.Chain): i0 {
        var request = chain.request()
        val builder = request.newBuilder()
        // Every request gets a time header holding the current epoch milliseconds.
        builder.addHeader("time", System.currentTimeMillis().toString() + "")
        val token = UserInfoStore.loadUserInfos()?.token
        // Authorization is sent as "Sunrose <token>" only when the stored user info has a
        // non-empty token.
        if (token != null && token.isNotEmpty()) {
            builder.addHeader("Authorization", "Sunrose $token")
        }

        return chain.proceed(builder.build())
    }
}
