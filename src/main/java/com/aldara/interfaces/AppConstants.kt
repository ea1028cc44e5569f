/*
 * Holds endpoint addresses built by appending a path to BASE_URL, plus a separate language
 * endpoint, a ServerList key string and request type codes 1 to 8.
 */
package com.aldara.interfaces

object AppConstants {
        val BASE_URL = "http://api.example/vpnadmin/api/"

    val SIGN_UP_URL: String = BASE_URL + "signup"


    val VERIFY_OTP_URL: String = BASE_URL + "signup_verify"
    val FORGOT_PASS_URL: String = BASE_URL + "ForgotPassword"

    val LOGIN_URL=BASE_URL+"login"
    /**
     * Ends in "?=", so a caller appends the value directly.
     */
    val STATUS_URL:String=BASE_URL+"GetStatus?="
    val SIGN_OUT_URL:String=BASE_URL+"signout"
    val SERVER_LIST_URL:String=BASE_URL+"GetSrvList"
    val RECEIPT_URL=BASE_URL+"VerifyReceipt"
    const val LANGUAGE_URL="http://api.example/vpnadmin/api/api.php"
    val SERVER_LIST:String="ServerList"
    val REQUEST_TYPE1:Int=1
    val REQUEST_TYPE2:Int=2
    val REQUEST_TYPE3:Int=3
    val REQUEST_TYPE4:Int=4
    val REQUEST_TYPE5:Int=5
    val REQUEST_TYPE6:Int=6
    val REQUEST_TYPE7:Int=7
    val REQUEST_TYPE8:Int=8

}
