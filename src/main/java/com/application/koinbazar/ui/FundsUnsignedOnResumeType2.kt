/*
 * Another Gson TypeToken capturing List<fundsrow> for generic deserialization.
 */
package com.application.koinbazar.ui

import com.application.koinbazar.model.fundsrow
import com.google.gson.reflect.TypeToken

class FundsUnsignedOnResumeType2 : TypeToken<List<fundsrow>>()
