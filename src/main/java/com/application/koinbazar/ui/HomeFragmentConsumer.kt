package com.application.koinbazar.ui

import io.reactivex.functions.Consumer

/**
 * Wraps a lambda as an RxJava Consumer so each accepted event goes straight to it.
 */
class HomeFragmentConsumer(private val function: (t: Any) -> Unit) : Consumer<Any> {
  override fun accept(event: Any) = function(event)
}
