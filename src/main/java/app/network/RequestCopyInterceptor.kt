package app.network

import okhttp3.Interceptor as a0
import okhttp3.Response as i0

/**
 * Passes on a request rebuilt from the original's url, method, body, headers and extensions.
 */
class RequestCopyInterceptor : a0 {
    override fun intercept(chain: a0.Chain): i0 {
        var request = chain.request()
        val url = request.url

        var url1 = url.newBuilder().build()

        return chain.proceed(request.newBuilder().url(url1).build())
    }

}
