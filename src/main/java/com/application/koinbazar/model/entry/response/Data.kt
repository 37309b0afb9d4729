/*
 * Generic response envelope that Gson maps from the JSON keys code, data and msg.
 */
package com.application.koinbazar.model.entry.response

import com.google.gson.annotations.SerializedName

data class Data<T>(

	@SerializedName("code")
	val code: Int = 0,


	@SerializedName("data")
	val data: T,


	@SerializedName("msg")
	val msg: String = ""
)
