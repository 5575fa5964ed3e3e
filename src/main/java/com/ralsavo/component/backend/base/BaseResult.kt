/*
 * Turns an httplogin Result2 into an arch Result2 (CResult): a Success with resCode 0 yields its
 * mapped data, and a non-zero resCode or a Failure becomes an Error.
 */
package com.ralsavo.component.backend.base

import sg.bigo.arch.result.Result2 as CResult
import sg.bigo.httplogin.result.Result2

fun <T : BaseRes<*>> Result2.Success<T>.isBizSuccess(): Boolean {
    return this.data.resCode == 0
}

/**
 * IdentityFunction passes data through unchanged.
 */
fun <E : BaseRes<D>, D : Any?> Result2<E>.toCResult(): CResult<D> {
    return toCResult(IdentityFunction()) as CResult<D>
}

fun <E : BaseRes<D>, D : Any?, T> Result2<E>.toCResult(dataMap: (D) -> T): CResult<T> {
    if (this is Result2.Success<E>) {
        return if (data.resCode == 0) {
            CResult.Success(dataMap(data.data as D))
        } else {
            CResult.Error(IllegalArgumentException("resCode is invalid. result:$this"))
        }
    }
    if (this is Result2.Failure) {
        return CResult.Error(exception)
    }
    // Reached for any other Result2 subtype.
    return CResult.Error(IllegalStateException("unknown error"))
}
