/*
 * A clickable text span that opens the privacy policy page in WebActivity under the item_yinsi
 * title.
 */
package app.ui.listener

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.solvalor.deskpet.R
import com.solvalor.deskpet.activity.SplashActivity
import com.solvalor.deskpet.activity.WebActivity

class PrivacyPolicySpan(val activity: SplashActivity?) : ClickableSpan() {
    /**
     * Both overrides force-unwrap activity, so the span needs a non-null activity before it is
     * drawn or clicked.
     */
    override fun onClick(widget: View) {
        val title = activity!!.resources.getString(R.string.item_yinsi)
        WebActivity.start(
            activity,
            "http://203.0.113.1/privacy.html",
            title
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        // The super call sets the default link color and underline, and the next two lines then
        // replace both.
        super.updateDrawState(ds)
        ds.color = activity!!.resources.getColor(R.color.accent_color)
        ds.isUnderlineText = false
    }
}
