package app.network

import android.util.ArrayMap
import app.wechat.WeChatConfig
import com.google.gson.JsonParseException
import com.google.gson.LongSerializationPolicy
import com.solvalor.base.api.response.ApiResponse
import g.c.a.b.m_2
import g.f.c.i_2
import g.f.c.y.r
import j.d0
import j.f_2
import j.z
import m.b0
import m.c0
import m.d_2
import m.e_2
import m.h_2
import m.y
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import java.io.InterruptedIOException
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.net.ConnectException
import java.net.UnknownHostException
import java.text.ParseException
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.concurrent.Executor

object ApiClient {


    lateinit var httpClient: d0


    /**
     * Runs once, on first access, so later changes to WeChatConfig.debugEnabled do not add or
     * remove the logger.
     */
    init {
        val builder = d0.a()
        builder.a(AuthHeaderInterceptor())
        builder.a(RequestCopyInterceptor())
        if (WeChatConfig.debugEnabled) {
            val logInterceptor = HttpLoggingInterceptor()
            // BODY logs complete request and response bodies, and only when debug is enabled.
            logInterceptor.b = HttpLoggingInterceptor.Level.BODY
            builder.a(logInterceptor)//添加返回数据的日志拦截
        }
        httpClient = d0(builder)
    }


    //缓存
    private val serviceCache = ArrayMap<String, Any>()


    /**
     * 此方法可以根据应用程序接口类创建保持请求的对象（由配置的[Converter]提供序列化和反序列化）
     *     并定义如何使用[Call]来使用OkHttp执行它们。
     */
    fun <T> createService(apiInterfaceClass: Class<T>): T {
        // Single-check idiom for lazily creating cached value.
        var serviceInstance = serviceCache[apiInterfaceClass.name]

        // On a cache miss, the whole setup below runs for this interface. The result is stored by
        // class name and reused.
        if (serviceInstance == null) { //这样做一下就不用频繁的new了
            val platform = y.c
            val factories = ArrayList<h_2.a>()

            var  converterFactories =ArrayList<e_2.a>()

            var  callFactory = httpClient

            var c = Objects.requireNonNull(Objects.requireNonNull(callFactory, "client == null") as f_2.a, "factory == null")
            var baseUrl =  Objects.requireNonNull("https://service.example/", "baseUrl == null")
            var  u = z.a()
            u.d(null,baseUrl)
            var httpUrl =u.a()
            Objects.requireNonNull(httpUrl, "baseUrl == null")

            // Throws IllegalArgumentException unless the last entry of httpUrl.g_4 is empty; the
            // message reports this as the base URL not ending in "/".
            require("" == httpUrl!!.g_4.get(httpUrl.g_4.size - 1)) { "baseUrl must end in /: $httpUrl" }


            // Gson converter
            val gson = i_2(
                r.f, i_2.l, Collections.emptyMap(), false, false, false, true, false, false, false, true,
                LongSerializationPolicy.DEFAULT, null, 2, 2, Collections.emptyList(), Collections.emptyList(),
                Collections.emptyList(), i_2.m, i_2.n
            )

            factories.add(Objects.requireNonNull(m.i0.a.a(gson), "factory == null") as h_2.a)


            val client: f_2.a = c ?: d0(d0.a())

            // Make a defensive copy of the adapters and add the default runtime adapter.
            val executor: Executor? = platform.a()


            val callAdapterFactories =
                java.util.ArrayList<e_2.a>(converterFactories)

            // Add the default runtime call adapter last.
            val defaultCallAdapterFactory = m.i_2(executor)
            // When platform.a is true, m.g_2.a goes before the default factory built from
            // executor; otherwise only the default is added.
            callAdapterFactories.addAll(
                if (platform.a) Arrays.asList<e_2.a>(m.g_2.a, defaultCallAdapterFactory)
                else Collections.singletonList<e_2.a>(defaultCallAdapterFactory)
            )


            // The capacity covers m.c(), the Gson factory, and m.u.a when platform.a is true: at
            // most 1 + 1 + 1 = 3.
            val  mutableList3 = ArrayList<h_2.a>(factories.size + 1 + (if (platform.a) 1 else 0))
            mutableList3.add(m.c())
            mutableList3.addAll(factories)
            mutableList3.addAll(if (platform.a) Collections.singletonList<h_2.a>(m.u.a) else Collections.emptyList<h_2.a>())

            var retrofit = m.d0(
                client,
                httpUrl,
                Collections.unmodifiableList(mutableList3),
                Collections.unmodifiableList(callAdapterFactories),
                executor,
                false
            )



            // java.lang.reflect.Proxy can only implement interfaces.
            require(apiInterfaceClass.isInterface) { "API declarations must be interfaces." }
            // Breadth-first walk over the interface and every inherited interface; any of them
            // with type parameters throws IllegalArgumentException.
            val queue = ArrayDeque<Class<*>>(1)
            queue.add(apiInterfaceClass)
            while (!queue.isEmpty()) {
                val current = queue.removeFirst()
                require(current.typeParameters.isEmpty()) {
                        "Type parameters are unsupported on ${current.name}" +
                            if (current !== apiInterfaceClass) " which is an interface of ${apiInterfaceClass.name}" else ""
                    }
                Collections.addAll(queue, *current.interfaces)
            }
            // When retrofit.f is set, every non-static declared method goes through retrofit.b at
            // creation, except default methods when platform.a is true.
            if (retrofit.f) {
                val platform = y.c
                for (method in apiInterfaceClass.declaredMethods) {
                    if (platform.a && method.isDefault) {
                        continue  // Skip default interface methods.
                    }
                    if (!Modifier.isStatic(method.modifiers)) {
                        retrofit.b(method)
                    }
                }
            }
            // Every method call on the returned object is routed to the c0 invocation handler.
            serviceInstance = Proxy.newProxyInstance(
                apiInterfaceClass.classLoader,
                arrayOf<Class<*>>(apiInterfaceClass),
                c0(retrofit,apiInterfaceClass)
            )
        }
        serviceCache[apiInterfaceClass.name] = serviceInstance
        return serviceInstance as T
    }



    //--------基础方法

    fun <T> enqueue(call: d_2<ApiResponse<T>>, callback: ApiCallback<T>) {
        callback.onFinish()
        call.V(object : m.f_2<ApiResponse<T>> {
            override fun a(call: d_2<ApiResponse<T>>, response: b0<ApiResponse<T>>) {
                callback.onStart()
                val apiResponse = response.b
                // onSuccess runs only when response.a() is true, the body is non-null and isOK is
                // true; data itself may still be null.
                if (response.a() && apiResponse != null) {
                    if (apiResponse.isOK) {
                        callback.onSuccess(apiResponse.data)
                    } else {
                        if (WeChatConfig.debugEnabled) {
                            var str = "${apiResponse.code}:${apiResponse.msg}"
                        }
                        //---------统一处理异常情况----------

                        //处理登录过期情况
                        if (apiResponse?.code == 401) {
                            //清空登录信息
                            m_2.a().a.edit().remove("uinfos").apply() // 清空UInfos存储SP

                        }

                        // A 401 has already removed the "uinfos" entry through apply before
                        // onError runs.
                        callback.onError(apiResponse?.code, apiResponse?.msg)
                    }
                } else {
                    // The error details come from response.a rather than the body, which may be
                    // null here.
                    callback.onError(response.a.d, response.a.c)
                    if (WeChatConfig.debugEnabled) {
                        var str = "${apiResponse?.code}。。。\n${apiResponse?.msg}"
                    }
                }
            }

            override fun b(call: d_2<ApiResponse<T>>, t: Throwable) {
                callback.onStart()
                val errorInfo: String
                val errCode: Int
                // Checks run top to bottom. SocketTimeoutException is an InterruptedIOException,
                // so it maps to 1003, and anything unmatched becomes 1005.
                if (t is ConnectException) {
                    errCode = 1001
                    errorInfo = "连接服务器失败,请检查网络"
                } else if (t is UnknownHostException) {
                    errCode = 1002
                    errorInfo = "未知服务器异常,请稍后再试"
                } else if (t is InterruptedIOException) {
                    errCode = 1003
                    errorInfo = "连接服务器超时,请检查网络"
                } else if (t is JSONException || t is JsonParseException || t is ParseException) {
                    errCode = 1004
                    errorInfo = "数据解析出错,请稍后再试"
                } else {
                    errCode = 1005
                    errorInfo = "未知的网络错误,请稍后再试"
                }
                callback.onError(errCode, errorInfo)
                if (WeChatConfig.debugEnabled) {
                }
            }
        })
    }
}
