/*
 * Runs the login screen, which checks the email and password fields, sends either a login or a
 * forgot-password request through ServerRequest, and reacts to the reply. Each sender passes its
 * own constant, REQUEST_TYPE2 for login and REQUEST_TYPE1 for forgot password, and onSuccess
 * compares requestType against the same constant to choose a branch. The progress bar is shown
 * just before a request is built and sent, and it is hidden again in both reply branches and in
 * onError. A successful login stores the session values in PrefHelper after a two-second pause and
 * then opens either the welcome screen or the main screen.
 */
package com.aldara.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.aldara.R
import com.aldara.interfaces.AppConstants
import com.aldara.interfaces.ServerResponseListener
import com.aldara.model.responseModel.LoginResponse
import com.aldara.model.responseModel.SignUpResponse
import com.aldara.network.ServerRequest
import com.aldara.util.JsonRequests
import com.aldara.util.JsonUtil
import com.aldara.util.PrefHelper
import com.aldara.util.Util
import com.jakewharton.rxbinding.view.RxView

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.login_activity.*

class LoginActivity : AppCompatActivity(), ServerResponseListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity)
        handleClick()
        setSignUpText()
    }

    private fun setSignUpText() {
        // The two font spans show the prompt in grey and "Sign Up" in black within one text view.
        val signUpText = HtmlCompat.fromHtml("<font color=#8D8E8F size =18dp>Don't have an account?</font><font color=#000000 size =18dp > Sign Up</font>",
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        tv_sing_up.text = signUpText
    }

    private fun handleClick() {
        // This activity stays open while SignUpActivity runs, so Back comes back to login.
        RxView.clicks(tv_sing_up).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe {
            startActivity(Intent(this,SignUpActivity::class.java))
        }

        // Forgot password needs only the email, so it runs the lighter email-only check.
        RxView.clicks(tv_forgot_pass).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe {
            Util.hideKeyboard(this)
            if (isEmailValidationPass()) {
                sendReqToForgotPass()
            }
        }

        RxView.clicks(btn_sign).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe {
            Util.hideKeyboard(this)
            if (isAllValidationPass()) {
                sendDataToServer()
            }
        }
    }

    private fun isEmailValidationPass(): Boolean {
        // The checks run in a fixed order and the first failure shows one snackbar and returns
        // false. For example, with no network and an empty email, only the network error is shown.
        if (Util.isNetworkConnected(this)) {
            if (TextUtils.isEmpty(ed_email.text.toString().trim())) {
                Util.showSnackBar(this, ed_password, getString(R.string.error_email_id),
                    ContextCompat.getColor(this, R.color.md_red_500))
                return false;
            } else if (!TextUtils.isEmpty(ed_email.text.toString())
                && !Util.isValidEmail(ed_email.text.toString())) {
                Util.showSnackBar(this, ed_password, getString(R.string.error_email_valid),
                    ContextCompat.getColor(this, R.color.md_red_500))
                return false
            }

        } else {
            Util.showSnackBar(this, ed_password, getString(R.string.network_error),
                ContextCompat.getColor(this, R.color.md_red_500))
            return false
        }
        return true
    }

    private fun sendDataToServer() {

        val loginRequest = JsonRequests.getLoginRequest(ed_email.text.toString().trim(),
            ed_password.text.toString().trim())
        // Nothing is sent and the progress bar stays hidden when JsonRequests returns null.
        loginRequest?.let {
            progres_bar.visibility = View.VISIBLE
            ServerRequest(this, AppConstants.LOGIN_URL, loginRequest, AppConstants.REQUEST_TYPE2,
                this, false, SignUpResponse::class.java,false,"").executeToServer()
        }
    }

    private fun isAllValidationPass(): Boolean {
        // This check adds an empty-password test before the email format test, so a malformed
        // email with an empty password reports the password error first.
        if (Util.isNetworkConnected(this)) {
            if (TextUtils.isEmpty(ed_email.text.toString().trim())) {
                Util.showSnackBar(this, ed_password, getString(R.string.error_email_id),
                    ContextCompat.getColor(this, R.color.md_red_500))
                return false;
            } else if (TextUtils.isEmpty(ed_password.text.toString().trim())) {
                Util.showSnackBar(this, ed_password, getString(R.string.error_new_mpin),
                    ContextCompat.getColor(this, R.color.md_red_500))
                return false;
            } else if (!TextUtils.isEmpty(ed_email.text.toString())
                && !Util.isValidEmail(ed_email.text.toString())) {
                Util.showSnackBar(this, ed_password, getString(R.string.error_email_valid),
                    ContextCompat.getColor(this, R.color.md_red_500))
                return false
            }

        } else {
            Util.showSnackBar(this, ed_password, getString(R.string.network_error),
                ContextCompat.getColor(this, R.color.md_red_500))
            return false
        }
        return true
    }

    private fun sendReqToForgotPass() {
        val forgotPassReq = JsonRequests.getForgotPassReq(ed_email.text.toString().trim())
        forgotPassReq?.let {
            progres_bar.visibility = View.VISIBLE
            ServerRequest(this, AppConstants.FORGOT_PASS_URL, forgotPassReq, AppConstants.REQUEST_TYPE1,
                this, false, SignUpResponse::class.java,false,"").executeToServer()
        }
    }

    override fun onSuccess(jsonObject: Any?) {
    }

    override fun onSuccess(jsonObject: Any?, requestType: Int) {

        if (requestType == AppConstants.REQUEST_TYPE2) {
            progres_bar.visibility = View.GONE
            // The reply is turned back into its string form and parsed as a LoginResponse.
            val loginModel : LoginResponse = JsonUtil.convertJsonToModel(jsonObject.toString(),LoginResponse::class.java) as LoginResponse
            if (loginModel.success==true) {
                Util.showSnackBar(this, ed_email, getString(R.string.login_response),
                    ContextCompat.getColor(this, R.color.md_green_400))
                // The 2000 ms delay keeps the success snackbar visible before the screen changes,
                // and the preferences are written just before navigation.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        PrefHelper.setString(PrefHelper.PREF_KEY_SECURITY_TOKEN,loginModel.data?.security_token)
                        PrefHelper.setString(PrefHelper.PREF_KEY_PLAN_TYPE,loginModel.data?.plan_type)
                        // The stored user name is the trimmed email the user typed.
                        PrefHelper.setString(PrefHelper.PREF_KEY_USER_NAME,ed_email.text.toString().trim())
                        PrefHelper.setBoolean(PrefHelper.PREF_KEY_ISUSER_LOGIN,true)
                        startActivity()
                    }

                },2000)
            } else {
                // A failed login shows the server's errmsg in red.
                Util.showSnackBar(this, ed_email, loginModel.errmsg,
                    ContextCompat.getColor(this, R.color.md_red_800))
            }
        } else if (requestType == AppConstants.REQUEST_TYPE1) {
            progres_bar.visibility = View.GONE
                // The forgot-password reply is read with the same LoginResponse shape, and its
                // errmsg is shown in both cases, green on success and red on failure.
                val response : LoginResponse = JsonUtil.convertJsonToModel(jsonObject.toString(),LoginResponse::class.java) as LoginResponse
                if(response.success==true)
                {
                    Util.showSnackBar(this, ed_email, response.errmsg,
                        ContextCompat.getColor(this, R.color.md_green_400))

                } else {
                    Util.showSnackBar(this, ed_email, response.errmsg,
                        ContextCompat.getColor(this, R.color.md_red_800))
                }

        }
    }

    private fun startActivity() {
        // The welcome screen is opened unless the flag has been stored as false, because the
        // default is true. finish then removes login from the back stack.
        if (PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_WELCOME_SCREEN_SHOW, true))
            startActivity(Intent(this, welcomeActivity::class.java))
        else startActivity(Intent(this, MainActivity::class.java))

        finish()
    }

    // Hiding the bar here clears the spinner when a request fails.
    override fun onError(error: String?) {
        progres_bar.visibility = View.GONE
        Util.showSnackBar(this, ed_password, error,
            ContextCompat.getColor(this, R.color.md_red_800))
    }

    // This overload, the plain onSuccess overload and onNetworkError are all left empty. The
    // screen reacts only through the requestType overload and onError.
    override fun onSuccess(jsonObject: Any?, tag: String?) {
    }

    override fun onNetworkError(errorCode: String?, tag: String?) {

    }


}
