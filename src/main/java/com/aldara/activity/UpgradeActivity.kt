/*
 * Sells subscriptions through Play Billing. Each plan button starts a billing flow for its SKU,
 * Play reports the outcome to onPurchasesUpdated, and a bought plan's receipt is posted to the
 * server, whose MyAccountResponse decides the next step. The BillingClient is created and
 * connected in onCreate, with this activity as both purchase and connection listener, and is ended
 * in onDestroy. After a successful server reply, the home screen is reopened two seconds after a
 * green message. A refusal shows the server's text in red.
 */
package com.aldara.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.aldara.R
import com.aldara.adapter.InAppPagerAdapter
import com.aldara.interfaces.AppConstants
import com.aldara.interfaces.ServerResponseListener
import com.aldara.model.responseModel.MyAccountResponse
import com.aldara.network.ServerRequest
import com.aldara.util.ExpandingViewPagerTransformer
import com.aldara.util.JsonRequests
import com.aldara.util.JsonUtil
import com.aldara.util.SubscriptionHelper
import com.aldara.util.Util
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.jakewharton.rxbinding.view.RxView

import kotlinx.android.synthetic.main.upgrade_activity.*

import java.util.concurrent.TimeUnit

/**
 * The premium features and one choice per plan; a bought plan's receipt goes to the server.
 */
class UpgradeActivity : AppCompatActivity(), PurchasesUpdatedListener, BillingClientStateListener, ServerResponseListener {

    /**
     * Nullable so that calls made after onDestroy clears it fall through as no-ops.
     */
    private var billingClient: BillingClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.upgrade_activity)
        vp_features.adapter = InAppPagerAdapter(this)
        vp_features.setPageTransformer(false, ExpandingViewPagerTransformer())
        billingClient = BillingClient.newBuilder(this).setListener(this).build()
        billingClient?.startConnection(this)
        handleClicks()
    }

    private fun handleClicks() {
        // throttleFirst lets the first click through and drops further ones for 500 ms, so a
        // double tap starts one billing flow.
        RxView.clicks(btn_monthly).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe { buy(SubscriptionHelper.SUB_MONTHLY) }
        RxView.clicks(btn_quarterly).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe { buy(SubscriptionHelper.SUB_QUATERLY) }
        RxView.clicks(btn_yearly).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe { buy(SubscriptionHelper.SUB_YEARLY) }
    }

    private fun buy(sku: String) {
        Util.vibrate(this)
        // The SUBS type makes each button buy a subscription rather than a one-time item.
        val params = BillingFlowParams.newBuilder().setSku(sku).setType(BillingClient.SkuType.SUBS).build()
        billingClient?.launchBillingFlow(this, params)
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        // Both checks must pass; any other response code, a cancellation included, or a purchase
        // list that hasPurchase rejects, shows the generic error.
        if (responseCode == BillingClient.BillingResponse.OK && SubscriptionHelper.hasPurchase(purchases)) {
            val receipt = JsonRequests.getPurchaseReceipt(SubscriptionHelper.getPurchaseItem(purchases))
            // When no receipt can be built, nothing is sent and the progress bar stays hidden.
            receipt?.let {
                progres_bar.visibility = View.VISIBLE
                ServerRequest(this, AppConstants.RECEIPT_URL, it, AppConstants.REQUEST_TYPE1, this, false,
                        MyAccountResponse::class.java, true, "").executeToServer()
            }
        } else {
            Util.showSnackBar(this, btn_monthly, getString(R.string.error_mssg), ContextCompat.getColor(this, R.color.md_red_500))
        }
    }

    override fun onSuccess(jsonObject: Any?, requestType: Int) {
        progres_bar.visibility = View.GONE
        val response = JsonUtil.convertJsonToModel(jsonObject.toString(), MyAccountResponse::class.java) as MyAccountResponse
        // success is a nullable Boolean, so a reply without it is handled as a failure.
        if (response.success == true) {
            Util.showSnackBar(this, btn_monthly, response.errmsg, ContextCompat.getColor(this, R.color.md_green_400))
            // A new home screen queries the purchases again; the old one queried them only once.
            Handler().postDelayed({
                // CLEAR_TOP drops the activities above an earlier MainActivity in this task, if
                // there is one, this screen included.
                startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                finish()
            }, 2000)
        } else {
            Util.showSnackBar(this, btn_monthly, response.errmsg, ContextCompat.getColor(this, R.color.md_red_800))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ending the connection and dropping the client here stops any further use through
        // billingClient once the screen is gone.
        billingClient?.endConnection()
        billingClient = null
    }

    override fun onBillingSetupFinished(responseCode: Int) {}

    override fun onBillingServiceDisconnected() {}

    override fun onError(error: String?) {}

    override fun onSuccess(jsonObject: Any?) {}

    override fun onSuccess(jsonObject: Any?, tag: String?) {}

    override fun onNetworkError(errorCode: String?, tag: String?) {}
}
