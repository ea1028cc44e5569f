/*
 * Shows the about screen, whose toolbar close icon ends the activity and whose three text links
 * either open a web page in WebViewActivity or move on to UpgradeActivity; every link click stream
 * is throttled so one tap starts one screen.
 */
package com.aldara.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.aldara.R
import com.aldara.util.Util
import com.jakewharton.rxbinding.view.RxView

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.about_activity.*

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_activity)
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        // supportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar; the title is hidden and the up arrow is replaced by a close icon.
        with(supportActionBar!!) {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            setHomeAsUpIndicator(R.drawable.close)
        }
        handleClicks()
    }

    private fun handleClicks() {
        // throttleFirst passes the first click and drops further clicks for 500 ms, so a quick
        // double tap opens only one page.
        RxView.clicks(tv_trms_condition).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe {
            openWebView("http://203.0.113.10/terms.html")
        }
        RxView.clicks(tv_policy).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe {
            openWebView("http://203.0.113.10/privacy.html")
        }

        RxView.clicks(tv_subscription).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe {
            Util.vibrate(this)
            val intent = Intent(this, UpgradeActivity::class.java)
            startActivity(intent)
            // Finishing here means Back from UpgradeActivity does not return to this screen.
            finish()
        }

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The close icon reports itself as the home item, so tapping it ends the screen; all
            // other items go to the default handling.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun openWebView(url : String){
        // WebViewActivity has to read the address under the same "URL" extra key.
        startActivity(Intent(this,WebViewActivity::class.java).putExtra("URL",url))
    }


}
