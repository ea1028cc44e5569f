/*
 * Launch screen whose onCreate sends one request for the text table; either answer leads to
 * startNextScreen. A reply with data replaces both the in-memory table and the stored copy. A
 * failed fetch, or a reply without data, leaves both as they were. The next screen is then chosen
 * from stored flags, and the splash finishes so back does not return to it.
 */
package com.aldara.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.aldara.R
import com.aldara.interfaces.AppConstants
import com.aldara.interfaces.ServerResponseListener
import com.aldara.model.responseModel.LanguageResponse
import com.aldara.network.ServerRequest
import com.aldara.util.JsonUtil
import com.aldara.util.LanguageMapConfig
import com.aldara.util.PrefHelper
import com.aldara.util.Util

/**
 * The launcher: fetches the text table, keeps it, then opens login, the intro or the home screen.
 */
class SplashActivity : AppCompatActivity(), ServerResponseListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ServerRequest(this, AppConstants.LANGUAGE_URL, null, AppConstants.REQUEST_TYPE1, this, false,
                LanguageResponse::class.java, false).executeToServer()
    }

    override fun onSuccess(jsonObject: Any?, requestType: Int) {
        val response = JsonUtil.convertJsonToModel(jsonObject.toString(), LanguageResponse::class.java) as LanguageResponse
        response.data?.let {
            LanguageMapConfig.map = it
            PrefHelper.setMap(PrefHelper.PREF_KEY_LANGUAGE_MAP, it)
        }
        startNextScreen()
    }

    /**
     * A failed fetch goes on with the table stored by an earlier one, if there is any.
     */
    override fun onError(error: String?) {
        startNextScreen()
    }

    private fun startNextScreen() {
        // With no table in memory or stored, the screen stays here with a red network error, and
        // nothing in this class sends the request again.
        if (LanguageMapConfig.map == null && PrefHelper.getMap(PrefHelper.PREF_KEY_LANGUAGE_MAP, "") == null) {
            Util.showSnackBar(this, findViewById(android.R.id.content), getString(R.string.network_error),
                    ContextCompat.getColor(this, R.color.md_red_500))
            return
        }
        val next = when {
            // Login is checked before the intro flag, which defaults to true, so a logged-in user
            // sees the intro until that flag is stored as false.
            !PrefHelper.getBoolean(PrefHelper.PREF_KEY_ISUSER_LOGIN, false) -> LoginActivity::class.java
            PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_WELCOME_SCREEN_SHOW, true) -> welcomeActivity::class.java
            else -> MainActivity::class.java
        }
        startActivity(Intent(this, next))
        finish()
    }

    override fun onSuccess(jsonObject: Any?) {}

    override fun onSuccess(jsonObject: Any?, tag: String?) {}

    override fun onNetworkError(errorCode: String?, tag: String?) {}
}
