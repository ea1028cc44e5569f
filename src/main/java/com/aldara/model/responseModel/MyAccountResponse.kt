/*
 * Models an account reply: a nullable success flag, error text and data carrying only an expiry
 * timestamp.
 */
package com.aldara.model.responseModel

class MyAccountResponse {

    var success: Boolean? = null
        private set

    var errmsg: String? = null
        private set

    var data: MyAccountDataKeys? = null
        private set

    inner class MyAccountDataKeys{

        var expires_timestamp: String? = null
            private set
    }
}
