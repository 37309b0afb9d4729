/*
 * Holds three mutable strings: a coin name, a coin type and a status.
 */
package com.application.koinbazar.model

data class activitylog(var funds_coinname:String,var funds_cointype:String,var status:String){}
