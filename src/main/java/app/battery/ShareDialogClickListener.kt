package app.battery

import android.graphics.Bitmap
import android.view.View
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/**
 * A tag equal to firstTag sends to a chat (WXSceneSession) and secondTag to the moments
 * (WXSceneTimeline). Type 0 shares a webpage, type 1 the bitmap, and other types do nothing.
 */
class ShareDialogClickListener(val firstTag: Int, val type: Int, val bitmap: Bitmap?, val secondTag: Int) : QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener {


    override fun onClick(dialog: QMUIBottomSheet, itemView: View) {
        dialog.dismiss()
        // Throws if the clicked view's tag is not an Int.
        val tag = itemView.tag as Int
        if (tag == firstTag) {// 朋友
            when (type) {
                0 -> WeChatShare.shareWebpage(SendMessageToWX.Req.WXSceneSession)
                1 -> {
                    if (bitmap != null) {
                        WeChatShare.shareImage(SendMessageToWX.Req.WXSceneSession, bitmap)
                    }
                }

            }
        } else if (tag == secondTag) {
            when (type) {
                0 -> WeChatShare.shareWebpage(SendMessageToWX.Req.WXSceneTimeline)
                1 -> {
                    if (bitmap != null) {
                        WeChatShare.shareImage(SendMessageToWX.Req.WXSceneTimeline, bitmap)
                    }

                }

            }
        }

    }
}
