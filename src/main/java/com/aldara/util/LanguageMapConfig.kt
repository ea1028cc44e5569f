/*
 * Global mutable holder for a language map and language type, both null until assigned.
 */
package com.aldara.util

import com.aldara.model.responseModel.LanguageResponse
import java.util.HashMap

object LanguageMapConfig{
    var map: HashMap<String, LanguageResponse.LanguageDataKey>? = null
    var languageType: String? = null
}
