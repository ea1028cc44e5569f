/*
 * Holds one location row, whose flag id is looked up as a drawable name.
 */
package com.aldara.model

data class LocationModel(val flagId:Int?, val countryName:String ?,val profileName:String?)
