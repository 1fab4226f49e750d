package com.quamedex.zhw.lite.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity

/**
 * Shows a web page: extra "url" is loaded in the WebView, extra "title" shown above it.
 */
class WebActivity : BaseAppCompatActivity() {
    companion object {
        fun start(context: Context, url: String?, title: String? = null) {
            val intent = Intent(context, WebActivity::class.java)
                .putExtra("url", url)
                .putExtra("title", title)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_web

    override fun initView() {
        findViewById<TextView>(R.id.tv_screen_title).text = intent.getStringExtra("title").orEmpty()
        val webView = findViewById<WebView>(R.id.web_view)
        // Links open inside this screen rather than in a browser.
        webView.webViewClient = WebViewClient()
        intent.getStringExtra("url")?.takeIf { it.isNotEmpty() }?.let { webView.loadUrl(it) }
    }

    override fun initEvent() {
    }
}
