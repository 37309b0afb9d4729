/*
 * Holds eleven strings for one funds row, with separate dark and light icon values; amounts stay
 * as text.
 */
package com.application.koinbazar.model

data class fundsrow
    (var funds_coinname:String,var funds_cointype:String,var funds_amt:String,var type:String,var darkIcon:String,var lightIcon:String,var depositStatus:String,var withdrawStatus:String,var deposit_text:String,var withdraw_text:String,var available_crypto:String) {
}
