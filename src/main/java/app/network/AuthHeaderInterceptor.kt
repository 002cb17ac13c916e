package app.network

import app.user.callback.UserInfoStore
import j.a0
import j.e0
import j.i0
import j.y

/**
 * 授权的拦截器
 */
class AuthHeaderInterceptor : a0 {
    override fun a(chain: a0.a): i0 {
        var request = chain.S()
        val builder: y.a = request.d.c()
        // Every request gets a time header holding the current epoch milliseconds.
        builder.a("time", System.currentTimeMillis().toString() + "")
        val token = UserInfoStore.loadUserInfos()?.token
        // Authorization is sent as "Sunrose <token>" only when the stored user info has a
        // non-empty token.
        if (token != null && token.isNotEmpty()) {
            builder.a("Authorization", "Sunrose $token")
        }

        val tags = LinkedHashMap<Class<*>, Any>()
        val url = request.b
        val method = request.c_3
        val body = request.e
        val extensions = if (request.f.isEmpty()) LinkedHashMap<Class<*>, Any>() else LinkedHashMap<Class<*>, Any>(request.f)
        request.d.c()

        val headers = builder.c()
        val multipleBuilder = headers.c()
        // A null url throws IllegalStateException instead of proceeding.
        if (url == null) {
            throw IllegalStateException("url == null")
        } else {
            return chain.a(
                e0(
                    url,
                    method,
                    multipleBuilder.c(),
                    body,
                    j.m0.c.E(extensions))
            )
        }
    }
}
