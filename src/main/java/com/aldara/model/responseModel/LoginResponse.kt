/*
 * Models a login reply: nullable success flag, error text and a data block with a token, VPN
 * password, plan type and expiry timestamp, all read-only to other classes.
 */
package com.aldara.model.responseModel

class LoginResponse {

    var success: Boolean? = null
        private set

    var errmsg: String? = null
        private set

    var data: LoginDataKeys? = null
        private set

    inner class LoginDataKeys{
        var security_token: String? = null
            private set

        var vpn_password: String? = null
            private set

        var plan_type: String? = null
            private set

        var expires_timestamp: String? = null
            private set
    }
}
