/*
 * Bundles verification and account status values, all strings, including the bank_counts count.
 */
package com.application.koinbazar.model

/**
 * As a data class, equality compares all eight fields.
 */
data class UserProfile (var kycVerifiedText:String,
                        var securityType:String,
                        var bankStatus:String,
                        var upiStatus:String,
                        var bank_counts:String,
                        var corporate_type:String,
                        var corporate_verified:String,
                        var corporate_verified_text:String)
