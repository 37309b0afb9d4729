/*
 * Subclassing TypeToken keeps List<NewPairModel> at runtime so Gson can deserialize into it.
 */
package com.application.koinbazar.ui

import com.application.koinbazar.model.NewPairModel
import com.google.gson.reflect.TypeToken

class NewPairListType : TypeToken<List<NewPairModel>>() {}
