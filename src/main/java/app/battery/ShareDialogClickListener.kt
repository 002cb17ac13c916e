package app.battery

import android.graphics.Bitmap
import android.view.View
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet as b

/**
 * A tag equal to firstTag sends to scene 0 and secondTag to scene 1. Type 0 shares a webpage, type
 * 1 the bitmap, and other types do nothing.
 */
class ShareDialogClickListener(val firstTag: Int, val type: Int, val bitmap: Bitmap?, val secondTag: Int) : b.BottomGridSheetBuilder.OnSheetItemClickListener {


    override fun onClick(dialog: b, itemView: View) {
        dialog.dismiss()
        // Throws if the clicked view's tag is not an Int.
        val tag = itemView.tag as Int
        if (tag == firstTag) {// 朋友
            when (type) {
                0 -> WeChatShare.shareWebpage(0)
                1 -> {
                    if (bitmap != null) {
                        WeChatShare.shareImage(0, bitmap)
                    }
                }

            }
        } else if (tag == secondTag) {
            when (type) {
                0 -> WeChatShare.shareWebpage(1)
                1 -> {
                    if (bitmap != null) {
                        WeChatShare.shareImage(1, bitmap)
                    }

                }

            }
        }

    }
}
