/*
 * Holds an ID, a name and a phone code, all stored as strings.
 */
package com.application.koinbazar.model

data class countryModel(var ID:String,var name:String,var phonecode:String){}
