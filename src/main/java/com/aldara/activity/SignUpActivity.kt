/*
 * Collects an email, password and confirmation, validates them locally and posts a sign-up
 * request, then moves to OTP verification on success. A throttled click handler runs
 * isAllValidationsPass, shows the progress bar, builds the JSON body with JsonRequests and sends
 * it through ServerRequest with REQUEST_TYPE2, naming this activity as the listener. The reply
 * arrives in onSuccess(Any?, Int), which hides the progress bar, parses a SignUpResponse and
 * either forwards the email and password to OTPVerificationActivity after a two-second delay or
 * shows the server's errmsg. onError hides the progress bar and shows the error code.
 */
package com.aldara.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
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
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import rx.functions.Action1

class SignUpActivity : AppCompatActivity(), ServerResponseListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sign_up_activity)
        handleClicks()
        setSignUpText()

    }

    /**
     * Gray and black font spans set the two policy phrases apart, with a br tag breaking the line;
     * HtmlCompat legacy mode parses the markup into a Spanned.
     */
    private fun setSignUpText() {
        val styledText = "<font color=#8D8E8F size =18dp>By signing up, you agree to Geisha VPN</font><font color=#000000 size =18dp > <br>            Terms of services </font><font color=#8D8E8F size =18dp >and</font></font><font color=#000000 size =18dp > Privacy Policy</font>"
        val text: Spanned = HtmlCompat.fromHtml(styledText, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val textView = findViewById<TextView>(R.id.tv_term)
        textView?.setText(text)
    }

    private fun handleClicks() {

        // throttleFirst passes the first click and drops others arriving within the next 300 ms,
        // so a quick double tap sends one request.
        RxView.clicks(findViewById<Button>(R.id.btn_sign_up)).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(object : Action1<Void?> {

                    override fun call(t: Void?) {
                        Util.hideKeyboard(this@SignUpActivity)
                        if (isAllValidationsPass()) {
                            findViewById<ProgressBar>(R.id.progres_bar).visibility = View.VISIBLE
                            val email = findViewById<EditText>(R.id.ed_email).text.toString().trim()
                            val password = findViewById<EditText>(R.id.ed_password).text.toString().trim()
                            val signUpRequest: JSONObject? = JsonRequests.getSignUpRequest(email, password)

                            // A null body from JsonRequests skips the network call and shows the
                            // generic error message instead.
                            if (signUpRequest != null) {
                                ServerRequest(this@SignUpActivity, AppConstants.SIGN_UP_URL, signUpRequest, AppConstants.REQUEST_TYPE2, this@SignUpActivity, false, SignUpResponse::class.java, false, "").executeToServer()

                            } else {
                                Util.showSnackBar(this@SignUpActivity, findViewById<EditText>(R.id.ed_password), getString(R.string.error_mssg), ContextCompat.getColor(this@SignUpActivity, R.color.md_red_500))
                            }
                        }
                    }
                })
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one snackbar is shown,
     * anchored on the password field; connectivity is checked before any field.
     */
    private fun isAllValidationsPass(): Boolean {
        if (!Util.isNetworkConnected(this)) {
            Util.showSnackBar(this, findViewById<EditText>(R.id.ed_password), getString(R.string.network_error), ContextCompat.getColor(this, R.color.md_red_500))
            return false
        } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_email).text.toString().trim())) {
            Util.showSnackBar(this, findViewById<EditText>(R.id.ed_password), getString(R.string.error_email_id), ContextCompat.getColor(this, R.color.md_red_500))
            return false
        } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_password).text.toString().trim())) {
            Util.showSnackBar(this, findViewById<EditText>(R.id.ed_password), getString(R.string.error_new_mpin), ContextCompat.getColor(this, R.color.md_red_500))
            return false
        } else if (findViewById<EditText>(R.id.ed_password).text.toString().trim().length < 4) {
            Util.showSnackBar(this, findViewById<EditText>(R.id.ed_password), getString(R.string.error_new_lnght_mpin), ContextCompat.getColor(this, R.color.md_red_500))
            return false
        } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_confirm).text.toString().trim())) {
            Util.showSnackBar(this, findViewById<EditText>(R.id.ed_password), getString(R.string.error_conf_mpin), ContextCompat.getColor(this, R.color.md_red_500))
            return false
        } else if (findViewById<EditText>(R.id.ed_password).text.toString() != findViewById<EditText>(R.id.ed_confirm).text.toString()) {
            Util.showSnackBar(this, findViewById<EditText>(R.id.ed_password), getString(R.string.error_pass_match), ContextCompat.getColor(this, R.color.md_red_500))
            return false
        } else if (!TextUtils.isEmpty(findViewById<EditText>(R.id.ed_email).text.toString())) {
            if (!Util.isValidEmail(findViewById<EditText>(R.id.ed_email).text.toString())) {
                Util.showSnackBar(this, findViewById<EditText>(R.id.ed_password), getString(R.string.error_email_valid), ContextCompat.getColor(this, R.color.md_red_500))
                return false
            }
        }
        return true
    }

    override fun onSuccess(jsonObject: Any?, tag: String?) {

    }

    /**
     * Only replies tagged REQUEST_TYPE2 are handled, matching the request sent from handleClicks.
     */
    override fun onSuccess(jsonObject: Any?, requestType: Int) {
        if (requestType == AppConstants.REQUEST_TYPE2) {
            findViewById<ProgressBar>(R.id.progres_bar).visibility = View.GONE

            // The response object is reparsed from its string form into SignUpResponse.
            val signUpResponse = JsonUtil.convertJsonToModel(jsonObject.toString(), SignUpResponse::class.java) as SignUpResponse

            // Comparing with true treats a null success like false, so a reply without the flag
            // shows errmsg.
            if (signUpResponse.success == true) {

                Util.showSnackBar(this, findViewById<EditText>(R.id.ed_password), getString(R.string.otp_message), ContextCompat.getColor(this, R.color.md_green_400))
                // The email and password fields are read when the runnable runs, 2000 ms after the
                // snackbar appears, and finishing this activity keeps sign-up off the back stack.
                Handler().postDelayed(Runnable {
                    val intent = Intent(this, OTPVerificationActivity::class.java)
                    intent.putExtra(ParserString.EMAIL, findViewById<EditText>(R.id.ed_email).text.toString().trim())
                    intent.putExtra(ParserString.PASSWORD, findViewById<EditText>(R.id.ed_password).text.toString().trim())
                    startActivity(intent)
                    this@SignUpActivity.finish()
                }, 2000)
            }
            else {
                Util.showSnackBar(this, findViewById<EditText>(R.id.ed_password),signUpResponse.errmsg , ContextCompat.getColor(this, R.color.md_red_800))

            }
        }
    }

    override fun onSuccess(jsonObject: Any?) {

    }

    override fun onNetworkError(networkCode: String?, message: String?) {
    }

    /**
     * Hides the progress bar and uses the error code text directly as the snackbar message.
     */
    override fun onError(errorCode: String?) {
        findViewById<ProgressBar>(R.id.progres_bar).visibility = View.GONE

        Util.showSnackBar(this, findViewById<EditText>(R.id.ed_password), errorCode, ContextCompat.getColor(this, R.color.md_red_800))
    }


}
