/*
 * Runs the given function on each value RxJava delivers, ignoring its result.
 */
package com.application.koinbazar.ui.markettrades.fragments

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: (Any) -> Any) : Consumer<Any> {
    override fun accept(value: Any) {
        function(value)
    }

}
