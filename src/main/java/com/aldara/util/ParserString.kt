package com.aldara.util

/**
 * Key names written into request bodies; private setters stop code outside this object from
 * changing them.
 */
object ParserString {
    /*---- LOGIN AND SIGN UP REQUEST -----*/
    var EMAIL = "email"
        private set
    var PASSWORD= "password"
        private set
    var VERIFY_CODE = "verify_code"
        private set

    /* ----- PURCHASE RECEIPT -------*/
    var RECEIPT = "receipt"
        private set

    var ACTION_RESULT = "Finish"
        private set
}
