/*
 * Sends WeChat share requests for a fixed webpage URL or for a caller's bitmap. Both share methods
 * create WeChatConfig.wxApi from the app id stored under "wx_appid" when reading it throws. They
 * then build a WXMediaMessage with a PNG thumbnail and send it to the given scene, tagged with a
 * transaction string made of the type plus the current milliseconds.
 */
package app.battery

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.solvalor.deskpet.MyApplication
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.solvalor.deskpet.R
import app.wechat.WeChatConfig
import com.blankj.utilcode.util.SPUtils
import java.io.ByteArrayOutputStream

/**
 * 微信分享：网页与图片
 */
object WeChatShare {
    fun shareWebpage(scene: Int) {
        // Reading wxApi is wrapped so that a throwing access triggers creation instead of
        // propagating.
        if (runCatching { WeChatConfig.wxApi }.isFailure) {
            val appId = SPUtils.getInstance().getString("wx_appid", "")!!
            if (appId.isEmpty()) {
                // Without a stored app id the share fails with this exception before any request
                // is built.
                throw RuntimeException("you must use BaseConfig.init first")
            }
            WeChatConfig.wxApi = WXAPIFactory.createWXAPI(WeChatConfig.application?.applicationContext, SPUtils.getInstance().getString("wx_appid", ""), true)
        }
        val api = WeChatConfig.wxApi!!
        val webpage = WXWebpageObject()
        webpage.webpageUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.solvalor.deskpet"
        val msg = WXMediaMessage(webpage)
        msg.title = MyApplication.appContext.resources.getString(R.string.app_name)
        msg.description = "你想要的小组件尺寸都有哦！"
        val thumbBmp = BitmapFactory.decodeResource(MyApplication.appContext.resources, R.mipmap.ic_launcher)
        // true recycles the decoded launcher icon after encoding.
        msg.thumbData= compressToBytes(thumbBmp,true)
        val req = SendMessageToWX.Req()
        req.transaction = createTransaction("webpage")
        req.message = msg
        req.scene = scene
        api.sendReq(req)
    }

    fun compressToBytes(bmp: Bitmap, recycle:Boolean):ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        // After recycling, bmp must not be drawn or read by the caller.
        if (recycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
    fun createTransaction(type: String): String {
        return type + System.currentTimeMillis()
    }

    fun shareImage(scene: Int, bmp: Bitmap) {
        if (runCatching { WeChatConfig.wxApi }.isFailure) {
            val appId = SPUtils.getInstance().getString("wx_appid", "")!!
            if (appId.isEmpty()) {
                throw RuntimeException("you must use BaseConfig.init first")
            }
            WeChatConfig.wxApi = WXAPIFactory.createWXAPI(WeChatConfig.application?.applicationContext, SPUtils.getInstance().getString("wx_appid", ""), true)
        }
        val api = WeChatConfig.wxApi!!

        // The image object is built before bmp is recycled below; the caller's bitmap is unusable
        // after this method returns.
        val imgObj = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        // The thumbnail is scaled to 150x150 with filtering and later recycled by compressToBytes.
        val thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true)
        bmp.recycle()

        msg.thumbData= compressToBytes(thumbBmp,true)
        val req = SendMessageToWX.Req()
        req.transaction = createTransaction("img")
        req.message = msg
        req.scene = scene
        api.sendReq(req)
    }

}
