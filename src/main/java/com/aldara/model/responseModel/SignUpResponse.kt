/*
 * Models a sign-up reply: success flag, error text and an untyped data field.
 */
package com.aldara.model.responseModel

class SignUpResponse {

    var success: Boolean? = null
        private set

    var errmsg: String? = null
        private set

    var data: Any? = null
        private set
}
