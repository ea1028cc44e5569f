/*
 * Callback the adapter calls with the tapped row's model, which may be null.
 */
package com.aldara.interfaces

import com.aldara.model.LocationModel

interface LocationSelector {
    fun locationSelector(model: LocationModel?)
}
