/*
 * Opens a single page in the layout's WebView, read once in onCreate; a missing extra is replaced
 * by an empty string rather than null.
 */
package com.aldara.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.aldara.R

import kotlinx.android.synthetic.main.web_view_activity.*

/**
 * Shows the page named by the "URL" extra.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_view_activity)
        web_view.loadUrl(intent.getStringExtra("URL") ?: "")
    }
}
