/*
 * Adapts a Kotlin function to RxJava's Consumer, discarding the function's return value.
 */
package com.application.koinbazar.ui

import io.reactivex.functions.Consumer

class FunctionConsumer(private val function: (t: Any)  -> Any) : Consumer<Any> {
    override fun accept(t: Any) {
        function(t)
    }
}
