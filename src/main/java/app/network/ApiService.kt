package app.network

import com.solvalor.base.api.response.ApiResponse
import com.solvalor.base.api.response.UserInfos
import com.solvalor.base.api.response.VipInfo
import retrofit2.Call as d_2
import retrofit2.http.Field as b
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST as l_2

/**
 * 网络请求合集
 */
interface ApiService {

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @l_2("/cz-prod/api/login/app/wx")
    fun wxLogin(
        @b("appId") appId: String,
        @b("code") code: String
    ): d_2<ApiResponse<UserInfos>>

    /**
     * 查询会员
     */
    @l_2("/cz-prod/api/common/app/queryplus")
    fun queryVip(): d_2<ApiResponse<VipInfo>>

    /**
     * Like wxLogin, it sends appId plus one more field, and the reply is parsed as VipInfo, the
     * same as queryVip.
     */
    @FormUrlEncoded
    @l_2("/cz-prod/api/wxpay/app/querystatus")
    fun queryOrderStatus(@b("appId") appId:String, @b("mchOrderNo") mchOrderNo: String):d_2<ApiResponse<VipInfo>>
}
