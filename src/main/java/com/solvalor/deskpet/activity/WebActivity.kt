/*
 * Reads the title and URL extras in onCreate, using an empty string for either when it is missing;
 * back steps through the page history before closing the screen.
 */
package com.solvalor.deskpet.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.solvalor.deskpet.R

/**
 * Shows a web page (privacy policy, terms, help, feedback) under a title bar with a back button.
 * Extras: "url" and "title".
 */
class WebActivity : BaseActivity() {
    lateinit var mTopBar: QMUITopBarLayout
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        mTopBar = findViewById(R.id.web_title)
        mTopBar.addLeftBackImageButton().setOnClickListener { v: View? -> finish() }
        mTopBar.setTitle(intent.getStringExtra("title") ?: "")
        webView = findViewById(R.id.web_parent)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            // Starting an activity from a non-activity context, such as an Application or a
            // service, requires FLAG_ACTIVITY_NEW_TASK; from an activity the new screen joins the
            // caller's task.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
