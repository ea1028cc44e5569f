/*
 * Shows the signed-in user's subscription expiry date and remaining days, and lets the user sign
 * out. onCreate asks for the plan status when the device is online. Both the status request and
 * the sign-out request go through ServerRequest with this activity as listener, tagged
 * REQUEST_TYPE2 and REQUEST_TYPE1 respectively. onSuccess(Any?, Int) uses that tag to tell the two
 * replies apart, parses each into MyAccountResponse and hides the progress bar that the sending
 * method showed. A successful sign-out clears the login flag, notifies local receivers and
 * restarts the task at LoginActivity.
 */
package com.aldara.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.aldara.R
import com.aldara.interfaces.AppConstants
import com.aldara.interfaces.ServerResponseListener
import com.aldara.model.responseModel.MyAccountResponse
import com.aldara.network.ServerRequest
import com.aldara.util.JsonRequests
import com.aldara.util.JsonUtil
import com.aldara.util.ParserString
import com.aldara.util.PrefHelper
import com.aldara.util.Util
import com.jakewharton.rxbinding.view.RxView

import kotlinx.android.synthetic.main.my_account_activity.*

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class MyAccountActivity : AppCompatActivity(), ServerResponseListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_account_activity)
        getUserPlanStatus()
        handleClicks()
    }

    /**
     * Checks connectivity before calling the server; offline, a red snackbar anchored to
     * tv_subscription is shown instead, and no progress bar appears.
     */
    private fun getUserPlanStatus() {
        if (Util.isNetworkConnected(this)) {
            getUserPlanFromServer()
        } else Util.showSnackBar(this, tv_subscription, getString(R.string.network_error), ContextCompat.getColor(this, R.color.md_red_500))

    }

    private fun getUserPlanFromServer() {
        var jsonData = JsonRequests.getMyAccountReq()
        if (jsonData != null) {
            progres_bar.visibility = View.VISIBLE
            // The security token from preferences is appended to STATUS_URL, or an empty string
            // when none is stored; REQUEST_TYPE2 is the tag onSuccess uses to route the reply to
            // the plan-status branch.
            var serverRequest = ServerRequest(this, AppConstants.STATUS_URL + PrefHelper.getString(PrefHelper.PREF_KEY_SECURITY_TOKEN, ""), jsonData, AppConstants.REQUEST_TYPE2, this, false, MyAccountResponse::class.java, true)
            serverRequest.executeToServer()
        } else
            Util.showSnackBar(this, btn_sign_out, getString(R.string.error_mssg), ContextCompat.getColor(this, R.color.md_red_500))
    }

    private fun handleClicks() {
        // throttleFirst passes the first click and drops further clicks within the window (500 ms
        // for sign-out, 1000 ms for back), so a quick double tap opens one dialog or calls finish
        // once.
        RxView.clicks(btn_sign_out).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            signOutLogoutDialog()
        }
        RxView.clicks(im_back).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            finish()
        }
    }

    /**
     * Only the positive button starts the sign-out request; the negative button and dismissing the
     * dialog leave the session unchanged.
     */
    private fun signOutLogoutDialog() {
        var builder = AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage("Do you really want to LOGOUT?")

                .setPositiveButton(android.R.string.yes) { dialog, which ->
                    sendSignOutRequest()
                }
                .setNegativeButton(android.R.string.no) { dialog, which ->
                    // Do nothing
                }
        builder.show()
    }

    /**
     * Sends the same request body as the status call but to SIGN_OUT_URL with REQUEST_TYPE1, so
     * the reply lands in the sign-out branch of onSuccess; a null body returns without a message
     * or progress bar.
     */
    private fun sendSignOutRequest() {
        var jsonData = JsonRequests.getMyAccountReq()
        if (jsonData != null) {
            progres_bar.visibility = View.VISIBLE
            val serverRequest = ServerRequest(this, AppConstants.SIGN_OUT_URL, jsonData, AppConstants.REQUEST_TYPE1,
                    this, false, MyAccountResponse::class.java,true,"")
            serverRequest.executeToServer()
        }
    }

    override fun onSuccess(jsonObject: Any?) {}

    /**
     * Dispatches on the tag given to ServerRequest. In the status branch the expiry timestamp,
     * epoch milliseconds held as a string, feeds both the formatted date and the remaining-day
     * count; an empty timestamp gives a blank date and leaves tv_remain_days untouched.
     */
    override fun onSuccess(jsonObject: Any?, requestType: Int) {
        if (requestType == AppConstants.REQUEST_TYPE2) {
            progres_bar.visibility = View.GONE
            var accountResponse = JsonUtil.convertJsonToModel(jsonObject.toString(), MyAccountResponse::class.java) as MyAccountResponse
            if (accountResponse.success == true) {
                var expiryDate = convertMilliSecToDate(accountResponse.data?.expires_timestamp)
                tv_subscription.text = String.format(getString(R.string.subscription_days),expiryDate)
                findTheNoOfDays(accountResponse.data?.expires_timestamp)
            } else Util.showSnackBar(this, btn_sign_out, accountResponse.errmsg, ContextCompat.getColor(this, R.color.md_red_800))

        } else if (requestType == AppConstants.REQUEST_TYPE1) {
            progres_bar.visibility = View.GONE
            var accountResponse = JsonUtil.convertJsonToModel(jsonObject.toString(), MyAccountResponse::class.java) as MyAccountResponse
            if (accountResponse.success == true) {
                // The login flag is cleared and the local broadcast sent before LoginActivity
                // starts; NEW_TASK with CLEAR_TASK removes the task's existing activities, so Back
                // does not return to this screen.
                PrefHelper.setBoolean(PrefHelper.PREF_KEY_ISUSER_LOGIN, false)
                sendSignOutBroadcast()
                val i = Intent(this, LoginActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(i)
                finish()
            } else Util.showSnackBar(this, btn_sign_out, accountResponse.errmsg, ContextCompat.getColor(this, R.color.md_red_800))
        }
    }

    private fun sendSignOutBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers registered in this app for
        // ParserString.ACTION_RESULT get it; the intent carries no extras.
        val intent = Intent(ParserString.ACTION_RESULT)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * TimeUnit.DAYS.convert truncates toward zero and one is added, so a partial day counts as a
     * whole one: 36 hours left is 129,600,000 ms, which converts to 1 and shows 2; an expiry 12
     * hours past is -43,200,000 ms, which converts to 0 and shows 1. A non-numeric timestamp makes
     * toLong throw.
     */
    private fun findTheNoOfDays(expiresTimestamp: String?) {
        if (!TextUtils.isEmpty(expiresTimestamp)) {
            var differenceInMilliSec = (expiresTimestamp!!.toLong() - Date().time)
            var differenceInDays = TimeUnit.DAYS.convert(differenceInMilliSec, TimeUnit.MILLISECONDS)+1
            tv_remain_days.text = String.format(getString(R.string.remain_days), differenceInDays.toString())
        }

    }

    /**
     * Formats the current time with the given pattern in the US locale, so month and day names are
     * English whatever the device setting.
     */
    private fun getCurrentDateByPattern(formatPattern: String): String {
        val dateFormat = SimpleDateFormat(formatPattern, Locale.US)
        return dateFormat.format(Date())
    }

    /**
     * Returns null for null, empty or the literal text "null" in any letter case, and also when
     * the text does not match yyyy-MM-dd, because the ParseException is caught and date stays
     * null.
     */
    private fun convertStringToDate(sdate: String?): Date? {
        if (sdate.isNullOrEmpty() || sdate.equals("null", true)) return null

        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        var date: Date? = null
        try {
            date = format.parse(sdate)
        } catch (pe: ParseException) {
            pe.printStackTrace()
        }
        return date
    }

    /**
     * Formats epoch milliseconds given as a string into day, full month name and four-digit year;
     * no locale is passed, so the month name follows the device's default locale. Null or empty
     * input returns an empty string.
     */
    private fun convertMilliSecToDate(expiresTimestamp: String?): String {
        if(!TextUtils.isEmpty(expiresTimestamp)) {
            val formatter = SimpleDateFormat("dd MMMM yyyy")
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = expiresTimestamp!!.toLong()
            return formatter.format(calendar.time)
        } else return ""
    }

    /**
     * Serves both requests: hides the progress bar and shows the error text in a dark red
     * snackbar.
     */
    override fun onError(error: String?) {
        progres_bar.visibility = View.GONE
        Util.showSnackBar(this, btn_sign_out, error, ContextCompat.getColor(this, R.color.md_red_800))
    }

    /**
     * Left empty; this screen reacts only through the requestType overload of onSuccess and
     * through onError.
     */
    override fun onNetworkError(errorCode: String?, tag: String?) {}

    override fun onSuccess(jsonObject: Any?, tag: String?) {}
}
