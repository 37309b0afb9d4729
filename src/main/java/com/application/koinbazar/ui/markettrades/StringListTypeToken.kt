/*
 * Subclassing keeps List<String> available to Gson at runtime despite type erasure.
 */
package com.application.koinbazar.ui.markettrades

import com.google.gson.reflect.TypeToken

internal class StringListTypeToken : TypeToken<List<String>>() {
}
