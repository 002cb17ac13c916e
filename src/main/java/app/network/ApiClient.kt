package app.network

import android.util.ArrayMap
import app.wechat.WeChatConfig
import com.google.gson.JsonParseException
import com.solvalor.base.api.response.ApiResponse
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.text.ParseException

object ApiClient {

    /**
     * The setting that holds the server's base URL (ending in "/"): read from SPUtils, else the
     * placeholder. A run points it at its own server.
     */
    const val BASE_URL_KEY = "api_base_url"

    lateinit var httpClient: OkHttpClient


    /**
     * Runs once, on first access, so later changes to WeChatConfig.debugEnabled do not add or
     * remove the logger.
     */
    init {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(AuthHeaderInterceptor())
        builder.addInterceptor(RequestCopyInterceptor())
        if (WeChatConfig.debugEnabled) {
            val logInterceptor = HttpLoggingInterceptor()
            // BODY logs complete request and response bodies, and only when debug is enabled.
            logInterceptor.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(logInterceptor)//添加返回数据的日志拦截
        }
        httpClient = builder.build()
    }


    //缓存
    private val serviceCache = ArrayMap<String, Any>()


    /**
     * 此方法可以根据应用程序接口类创建保持请求的对象（由配置的[Converter]提供序列化和反序列化）
     *     并定义如何使用[Call]来使用OkHttp执行它们。
     */
    fun <T> createService(apiInterfaceClass: Class<T>): T {
        val baseUrl = SPUtils.getInstance().getString(BASE_URL_KEY, "https://service.example/")
        // Single-check idiom for lazily creating cached value (one per base URL setting).
        var serviceInstance = serviceCache[baseUrl + apiInterfaceClass.name]

        // On a cache miss, the whole setup below runs for this interface. The result is stored by
        // base URL and class name and reused.
        if (serviceInstance == null) { //这样做一下就不用频繁的new了
            serviceInstance = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .build()
                .create(apiInterfaceClass)
        }
        serviceCache[baseUrl + apiInterfaceClass.name] = serviceInstance
        return serviceInstance as T
    }



    //--------基础方法

    fun <T> enqueue(call: Call<ApiResponse<T>>, callback: ApiCallback<T>) {
        callback.onStart()
        call.enqueue(object : Callback<ApiResponse<T>> {
            override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
                val apiResponse = response.body()
                // onSuccess runs only when response.isSuccessful is true, the body is non-null and isOK is
                // true; data itself may still be null.
                if (response.isSuccessful && apiResponse != null) {
                    if (apiResponse.isOK) {
                        callback.onSuccess(apiResponse.data)
                    } else {
                        //---------统一处理异常情况----------

                        //处理登录过期情况
                        if (apiResponse?.code == 401) {
                            //清空登录信息
                            SPUtils.getInstance().remove("uinfos") // 清空UInfos存储SP

                        }

                        // A 401 has already removed the "uinfos" entry before onError runs.
                        callback.onError(apiResponse?.code, apiResponse?.msg)
                    }
                } else {
                    // The error details come from the HTTP status rather than the body, which may be
                    // null here.
                    callback.onError(response.code(), response.message())
                }
                callback.onFinish()
            }

            override fun onFailure(call: Call<ApiResponse<T>>, t: Throwable) {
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
                callback.onFinish()
            }
        })
    }
}
