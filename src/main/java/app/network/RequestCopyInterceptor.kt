package app.network

import j.a0
import j.e0
import j.i0

/**
 * Passes on a request rebuilt from the original's url, method, body, headers and extensions.
 */
class RequestCopyInterceptor : a0 {
    override fun a(chain: a0.a): i0 {
        var request = chain.S()
        val url = request.b

        var url1 = url.f().a()

        val tags = LinkedHashMap<Class<*>, Any>()
        val method = request.c_3
        val body = request.e
        // Copies request.f, so the new request does not share the original map.
        val extensions = if (request.f.isEmpty()) LinkedHashMap<Class<*>, Any>() else LinkedHashMap<Class<*>, Any>(request.f)
        val headers = request.d.c()
        val multipleHeaders = headers.c()

        return chain.a(
            e0(
                url1,
                method,
                multipleHeaders,
                body,
                j.m0.c.E(extensions)
            )
        )
    }

}
