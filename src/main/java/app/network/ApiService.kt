/*
 * Retrofit endpoints for WeChat login, membership lookup and order status. Each method returns an
 * unexecuted Call whose JSON body is parsed into ApiResponse around the payload type.
 */
package app.network

import com.solvalor.base.api.response.ApiResponse
import com.solvalor.base.api.response.UserInfos
import com.solvalor.base.api.response.VipInfo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 网络请求合集
 */
interface ApiService {

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("/cz-prod/api/login/app/wx")
    fun wxLogin(
        @Field("appId") appId: String,
        @Field("code") code: String
    ): Call<ApiResponse<UserInfos>>

    /**
     * 查询会员
     */
    @POST("/cz-prod/api/common/app/queryplus")
    fun queryVip(): Call<ApiResponse<VipInfo>>

    /**
     * This is a form-encoded POST of app id and merchant order number, and the reply reuses
     * queryVip's VipInfo payload.
     */
    @FormUrlEncoded
    @POST("/cz-prod/api/wxpay/app/querystatus")
    fun queryOrderStatus(@Field("appId") appId:String, @Field("mchOrderNo") mchOrderNo: String):Call<ApiResponse<VipInfo>>
}
