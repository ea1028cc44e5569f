/*
 * Gson model of a server-list reply; @SerializedName reads the JSON key "success" into isSuccess,
 * which stays false when that key is missing.
 */
package com.aldara.model.responseModel

import com.google.gson.annotations.SerializedName

class ServerListResponse {

    @SerializedName("success")
    var isSuccess: Boolean = false
        private set

    var errmsg: String? = null
        private set

    var data: ServerListDataKeys? = null
        private set

    inner class ServerListDataKeys {
        var vip: List<Any>? = null
            private set
    }
}
