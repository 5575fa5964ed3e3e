/*
 * A sealed result that holds either a success value or a Throwable, with equality and hashing
 * based on that payload.
 */
package sg.bigo.arch.result

/**
 * A generic class that holds a value or an exception,
 * [R] means result's value type.
 */
sealed class Result2<out R> {

  class Success<out T>(val value: T) : Result2<T>() {

    override fun equals(other: Any?): Boolean {
      return (this === other) || (other is Success<*> && value == other.value)
    }

    override fun hashCode(): Int {
      // A null value hashes to 0, which agrees with equals, since two Success(null) are equal.
      return value?.hashCode() ?: 0
    }

    override fun toString(): String = "Success(data=$value)"
  }

  class Error(val throwable: Throwable) : Result2<Nothing>() {

    override fun equals(other: Any?): Boolean {
      // Errors compare by their throwables, so two distinct exception instances count as different
      // unless their own equals says otherwise.
      return (this === other) || (other is Error && throwable == other.throwable)
    }

    override fun hashCode(): Int {
      return throwable.hashCode()
    }

    override fun toString(): String = "Error(throwable=$throwable)"
  }

  override fun toString(): String {
    return when (this) {
      is Success<*> -> "Success[data=$value]"
      is Error -> "Error[exception=$throwable]"
    }
  }
}
