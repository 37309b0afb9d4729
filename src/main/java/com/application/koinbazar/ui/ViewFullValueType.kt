/*
 * Subclassing TypeToken keeps List<Data> at runtime so Gson can deserialize into it.
 */
package com.application.koinbazar.ui

import com.application.koinbazar.model.Data
import com.google.gson.reflect.TypeToken

class ViewFullValueType : TypeToken<List<Data>>() {}
