/*
 * Global WeChat state; debugEnabled must be set before ApiClient first loads.
 */
package app.wechat

import android.app.Application
import com.tencent.mm.opensdk.openapi.IWXAPI

object WeChatConfig {
    lateinit var wxApi: IWXAPI
    var application: Application? = null

    var debugEnabled: Boolean=false
}
