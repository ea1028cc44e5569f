/*
 * Gson model of the text-table reply. The private setters leave Gson, which writes fields by
 * reflection, as the only source of values. Each language in LanguageDataKey stays null when the
 * JSON omits it, and so does data.
 */
package com.aldara.model.responseModel

import java.util.HashMap

/**
 * The text table: data maps each text key to its texts, one per language.
 */
class LanguageResponse {

    var success: Boolean? = null
        private set

    var errmsg: String? = null
        private set

    var data: HashMap<String, LanguageDataKey>? = null
        private set

    class LanguageDataKey {
        var english: String? = null
            private set
        var spanish: String? = null
            private set
        var german: String? = null
            private set
        var russian: String? = null
            private set
        var french: String? = null
            private set
        var portuguese: String? = null
            private set
        var arabic: String? = null
            private set
    }
}
