/*
 * Adds a current epoch-millisecond "time" header to every request, plus an Authorization header
 * when a stored token exists.
 */
package app.network

import app.user.callback.UserInfoStore
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 授权的拦截器
 */
class AuthHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val builder = request.newBuilder()
        builder.addHeader("time", System.currentTimeMillis().toString() + "")
        // The token is reloaded on every request, so a null or empty token sends no Authorization
        // header.
        val token = UserInfoStore.loadUserInfos()?.token
        if (token != null && token.isNotEmpty()) {
            builder.addHeader("Authorization", "Sunrose $token")
        }

        return chain.proceed(builder.build())
    }
}
