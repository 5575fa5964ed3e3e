package com.ralsavo.component.backend.base

/**
 * Returns its argument unchanged; the default map for toCResult.
 */
internal class IdentityFunction : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return p1
    }
}
