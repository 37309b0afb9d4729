/*
 * Captures the List<Data?> type for Gson, which type erasure would otherwise lose.
 */
package com.application.koinbazar.ui

import com.application.koinbazar.model.Data
import com.google.gson.reflect.TypeToken

class DataListTypeToken : TypeToken<List<Data?>?>()
