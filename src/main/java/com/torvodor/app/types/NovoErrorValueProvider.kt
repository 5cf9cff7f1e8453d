/*
 * A singleton no-argument function whose invocation does nothing at all.
 */
package com.torvodor.app.types

object NovoErrorValueProvider : () -> Unit {

    override fun invoke() {
    }
}
