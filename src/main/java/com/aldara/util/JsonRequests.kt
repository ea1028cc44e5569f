/*
 * Builds the JSON bodies for the sign-up, code verification, login, forgot-password, purchase
 * receipt and account requests, taking key names from ParserString. Each method creates a fresh
 * JSONObject, puts its arguments under those keys and returns it. If a put throws, the stack trace
 * is printed and null is returned, so callers must handle a null body.
 */
package com.aldara.util

import org.json.JSONObject

object JsonRequests {

    /*--------------------- SIGN UP SERVER REQUEST -----------------------*/
    fun getSignUpRequest(email: String, password:String): JSONObject?{
        try {
            // For example, getSignUpRequest("x", "y") returns {"email":"x","password":"y"}.
            val json = JSONObject()
            json.put(ParserString.EMAIL, email)
            json.put(ParserString.PASSWORD, password)
            return json
        }catch (e: Exception){
            e.printStackTrace()
        }
        return  null
    }

    /*--------------------- OTP VERIFY REQUEST -----------------------*/
    fun getOTPVerifyReq(verifyCode: String, emailId: String?): JSONObject?{
        try {
            val json = JSONObject()
            json.put(ParserString.VERIFY_CODE, verifyCode)
            // A null emailId makes put remove the key, so the body is sent with no email field.
            json.put(ParserString.EMAIL, emailId)
            return json
        }catch (e: Exception){
            e.printStackTrace()
        }
        return  null
    }

    /*--------------------- LOGIN SERVER REQUEST -----------------------*/
    fun getLoginRequest(emailID: String, password: String?): JSONObject?{
        try {
            val json = JSONObject()
            json.put(ParserString.EMAIL, emailID)
            // password is nullable here, so, as with emailId above, a null value leaves the
            // password key out of the body.
            json.put(ParserString.PASSWORD, password)
            return json
        }catch (e: Exception){
            e.printStackTrace()
        }
        return  null
    }

    /*--------------------- FORGOT PASSWORD REQUEST -----------------------*/
    fun getForgotPassReq(emailID: String): JSONObject?{
        try {
            val json = JSONObject()
            json.put(ParserString.EMAIL, emailID)
            return json
        }catch (e: Exception){
            e.printStackTrace()
        }
        return  null
    }

    /*--------------------- PURCHASE RECEIPT -----------------------*/
    fun getPurchaseReceipt(receipt: String): JSONObject?{
        // The receipt string is stored as one value under "receipt" and is not parsed.
        try {
            val json = JSONObject()
            json.put(ParserString.RECEIPT, receipt)
            return json
        }catch (e: Exception){
            e.printStackTrace()
        }
        return  null
    }

    /*--------------------- MY ACCOUNT REQUEST -----------------------*/
    fun getMyAccountReq(): JSONObject?{
        try {
            // No fields are put, so the body is always the empty object {}.
            val json = JSONObject()
            return json
        }catch (e: Exception){
            e.printStackTrace()
        }
        return  null
    }


}
