/*
 * Builds the consent text as one spannable string: plain parts from string resources, with the two
 * bracketed link titles between them, each carrying its own click span. Agree starts MainActivity
 * and finishes this screen, so back from there does not return here.
 */
package com.solvalor.deskpet.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import app.ui.listener.PrivacyPolicySpan
import app.ui.listener.ServiceAgreementSpan
import com.solvalor.deskpet.R

/**
 * The launcher screen: the consent text with links to the privacy policy and the service terms.
 * Agree opens the main screen; disagree leaves the app.
 */
class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val content = SpannableStringBuilder(getString(R.string.splash_content_start))
        appendLink(content, "《" + getString(R.string.item_yinsi) + "》", PrivacyPolicySpan(this))
        content.append(getString(R.string.splash_content_and))
        appendLink(content, "《" + getString(R.string.item_fuwu) + "》", ServiceAgreementSpan(this))
        content.append(getString(R.string.splash_content_end))
        val contentView = findViewById<TextView>(R.id.tv_content)
        contentView.text = content
        // Without LinkMovementMethod the TextView would not route taps to the clickable spans.
        contentView.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }
    }

    /**
     * start is taken before appending so the span covers exactly the link text;
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended afterwards, such as splash_content_and, out of
     * the link.
     */
    private fun appendLink(text: SpannableStringBuilder, link: String, span: Any) {
        val start = text.length
        text.append(link)
        text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
