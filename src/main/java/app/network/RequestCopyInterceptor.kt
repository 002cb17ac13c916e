/*
 * Passes each request on with its URL rebuilt through HttpUrl's builder, with nothing changed.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response

class RequestCopyInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val url = request.url

        var copiedUrl = url.newBuilder().build()

        return chain.proceed(request.newBuilder().url(copiedUrl).build())
    }

}
