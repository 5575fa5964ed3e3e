/*
 * Result type for resource API calls: Success carries data, Error only an integer code, and
 * toString formats either case.
 */
package com.ralsavo.component.resource.api

sealed class ApiResult<out R> {

    data class Success<out T>(val data: T) : ApiResult<T>()

    data class Error(val errorCode: Int) : ApiResult<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[errorCode=$errorCode]"
        }
    }
}
