/*
 * Holds an outcome that is either a Success with data or a Failure with an error code and a
 * throwable. The sealed class and its private constructor limit subclasses to these two, so a when
 * over Result2 needs no else branch.
 */
package sg.bigo.httplogin.result

sealed class Result2<out R> private constructor() {

    class Success<out T>(val data: T) : Result2<T>() {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other is Success<*>) {
                return data == other.data
            }
            return false
        }

        override fun hashCode(): Int {
            // Null data hashes to 0, so two Success(null) values are equal and hash alike.
            return data?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Success(data=$data)"
        }
    }

    class Failure(val errorCode: Int, val exception: Throwable) : Result2<Nothing>() {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other is Failure) {
                // Throwable keeps identity equals, so two Failures match only when their codes
                // match and they share the same exception object.
                return errorCode == other.errorCode && exception == other.exception
            }
            return false
        }

        override fun hashCode(): Int {
            return 31 * errorCode + exception.hashCode()
        }

        override fun toString(): String {
            return "Error(errorCode=$errorCode, exception=$exception)"
        }
    }

    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Failure -> "Error[exception=$exception]"
        }
    }
}
