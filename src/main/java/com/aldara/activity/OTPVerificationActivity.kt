/*
 * Verifies a four-character one-time code entered after sign-up, and can ask the server to send
 * the code again. The email and password are read from the launching intent's extras, so the
 * activity must be started with them. Four input fields are chained by text watchers that move
 * focus forward, and the verify button joins their contents into one code. Verification goes to
 * VERIFY_OTP_URL tagged REQUEST_TYPE2 and resend goes to SIGN_UP_URL tagged REQUEST_TYPE1;
 * onSuccess(Any?, Int) routes each reply by that tag and reports the result in a snackbar.
 */
package com.aldara.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.aldara.R
import com.aldara.interfaces.AppConstants
import com.aldara.interfaces.ServerResponseListener
import com.aldara.model.responseModel.SignUpResponse
import com.aldara.network.ServerRequest
import com.aldara.util.JsonRequests
import com.aldara.util.JsonUtil
import com.aldara.util.ParserString
import com.aldara.util.Util
import com.jakewharton.rxbinding.view.RxView

import kotlinx.android.synthetic.main.otp_activity.*

import java.util.concurrent.TimeUnit

class OTPVerificationActivity : AppCompatActivity(), ServerResponseListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.otp_activity)
        setTextOfResend()
        cursorAutoMove()
        handleClicks()
    }

    private fun setTextOfResend() {
        // The first font run is the grey prompt and the second the black RESEND text.
        val spanned = HtmlCompat.fromHtml("<font color=#8D8E8F size =18dp>Don't Receive OTP?</font><font color=#000000 size =18dp > RESEND</font>",
                HtmlCompat.FROM_HTML_MODE_LEGACY)
        tv_resend.text=spanned
    }

    /**
     * Each handler lets the first click through and drops further clicks for 1000 ms; both paths
     * hide the keyboard before checking connectivity, verify doing so inside verifyOTPFromServer.
     */
    private fun handleClicks() {
        RxView.clicks(btn_verify).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            verifyOTPFromServer()
        }

        RxView.clicks(tv_resend).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            Util.hideKeyboard(this)
            if (Util.isNetworkConnected(this)) resendOtp()
            else Util.showSnackBar(this, tv_resend, getString(R.string.network_error), ContextCompat.getColor(this, R.color.md_red_500))
        }

    }

    /**
     * Resending repeats the sign-up request with the stored email and password. If the intent has
     * no extras, the safe calls yield null and the !! throws; a missing key instead yields ""
     * because getString is given that default.
     */
    private fun resendOtp() {
        progres_bar.visibility = View.VISIBLE
        val email = intent.extras?.getString(ParserString.EMAIL, "")
        val password = intent.extras?.getString(ParserString.PASSWORD, "")
        var jsonData = JsonRequests.getSignUpRequest(email!!, password!!)

        if (jsonData != null) {
            val serverRequest = ServerRequest(this, AppConstants.SIGN_UP_URL, jsonData, AppConstants.REQUEST_TYPE1,
                    this, false, SignUpResponse::class.java,false,"")
            serverRequest.executeToServer()
        } else {
            Util.showSnackBar(this, tv_resend, getString(R.string.error_mssg), ContextCompat.getColor(this, R.color.md_red_500))
        }
    }

    private fun verifyOTPFromServer() {
        Util.hideKeyboard(this)
        if (Util.isNetworkConnected(this))
            sendDataToServer()
        else
            Util.showSnackBar(this, tv_resend, getString(R.string.network_error), ContextCompat.getColor(this, R.color.md_red_500))

    }

    /**
     * The check is on the joined length, not on each field: "1", "2", "3" and "" join to "123" and
     * are rejected with error_opt_length, while "12", "3", "4" and "" would join to "1234" and
     * pass if a field could hold two characters. The email is passed on as read, null when extras
     * are missing.
     */
    private fun sendDataToServer() {
        var mEt1 = et_otp1.text.toString()
        var mEt2 = et_otp2.text.toString()
        var mEt3 = et_otp3.text.toString()
        var mEt4 = et_otp4.text.toString()
        var otp = "$mEt1$mEt2$mEt3$mEt4"
        if (otp.length == 4) {
            val email = intent.extras?.getString(ParserString.EMAIL, "")
            val jsonData = JsonRequests.getOTPVerifyReq(otp, email)
            if (jsonData != null) {
                val serverRequest = ServerRequest(this, AppConstants.VERIFY_OTP_URL, jsonData, AppConstants.REQUEST_TYPE2,
                        this, false, SignUpResponse::class.java,false,"")
                serverRequest.executeToServer()
            }
        } else
            Util.showSnackBar(this, et_otp1, getString(R.string.error_opt_length), ContextCompat.getColor(this, R.color.md_red_500))
    }

    /**
     * Each of the first three fields moves focus to the next as soon as it holds at least one
     * character. The fourth has no watcher, so focus stays there after the last character.
     * Deleting leaves focus where it is, since an empty field triggers no move.
     */
    private fun cursorAutoMove() {
        et_otp1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (et_otp1.text.length >= 1)
                    et_otp2.requestFocus()


            }
        })
        et_otp2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (et_otp2.text.length >= 1)
                    et_otp3.requestFocus()

            }
        })
        et_otp3.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (et_otp3.text.length >= 1)
                    et_otp4.requestFocus()

            }
        })

    }

    /**
     * REQUEST_TYPE2 is the verification reply: on success a green snackbar appears and, 2000 ms
     * later, LoginActivity starts and this activity finishes. REQUEST_TYPE1 is the resend reply,
     * which only shows otp_message or the server's errmsg.
     */
    override fun onSuccess(jsonObject: Any?, requestType: Int) {
        if (requestType == AppConstants.REQUEST_TYPE2) {
            progres_bar.visibility = View.GONE
            var signUpResponse = JsonUtil.convertJsonToModel(jsonObject.toString(), SignUpResponse::class.java) as SignUpResponse
            if (signUpResponse.success == true)
            {
                Util.showSnackBar(this, et_otp1, getString(R.string.sign_up_success), ContextCompat.getColor(this, R.color.md_green_400))
                // The delay keeps the success snackbar on screen for 2000 ms before the screen
                // changes.
                Handler().postDelayed({
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                },2000)

            } else
                Util.showSnackBar(this, et_otp1, signUpResponse.errmsg, ContextCompat.getColor(this, R.color.md_red_800))
        } else if (requestType == AppConstants.REQUEST_TYPE1) {
            progres_bar.visibility = View.GONE
            var signUpResponse = JsonUtil.convertJsonToModel(jsonObject.toString(), SignUpResponse::class.java) as SignUpResponse
            if (signUpResponse.success == true) {
                Util.showSnackBar(this, tv_resend, getString(R.string.otp_message), ContextCompat.getColor(this, R.color.md_green_400))
            }
            else
                Util.showSnackBar(this, tv_resend, signUpResponse.errmsg, ContextCompat.getColor(this, R.color.md_red_800))
        }
    }

    /**
     * Serves both requests: hides the progress bar and shows the error in a dark red snackbar
     * anchored to the first code field.
     */
    override fun onError(error: String?) {
        progres_bar.visibility = View.GONE
        Util.showSnackBar(this, et_otp1, error, ContextCompat.getColor(this, R.color.md_red_800))
    }

    /**
     * Left empty; replies for this screen are handled only by the requestType overload of
     * onSuccess and by onError.
     */
    override fun onSuccess(jsonObject: Any?) {}

    override fun onSuccess(jsonObject: Any?, tag: String?) {}

    override fun onNetworkError(errorCode: String?, tag: String?) {}
}
