/*
 * Lets Room keep a List<Data> in one text column by turning it into Gson JSON and reading it back
 * with the same list type.
 */
package com.application.koinbazar.model

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class roomTypeconverter {
    @TypeConverter
    fun fromGroupTaskMemberList(value: List<Data>): String {
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the List<Data> element type, which a plain class
        // token would erase.
        val type = object : TypeToken<List<Data>>() {

        }.type
        return gson.toJson(value,type)
    }

    @TypeConverter
    fun toGroupTaskMemberList(value: String): List<Data> {
        val gson = Gson()
        val type = object : TypeToken<List<Data>>() {

        }.type
        return gson.fromJson(value, type)
    }
}
