/*
 * Holds one bank account's details as plain mutable strings, with no validation or defaults on any
 * field.
 */
package com.application.koinbazar.model

data class AdminBankModel (
  var bank_account_number: String,
  var bank_swift: String,
  var bank_account_name: String,
  var bank_name: String,
  var bank_city: String,
  var bank_type: String,
  var ifsc: String,
  var bank_logo: String


)
