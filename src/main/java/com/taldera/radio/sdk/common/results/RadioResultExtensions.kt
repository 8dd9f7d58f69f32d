/*
 * Helpers read a RadioResult by its Success or Failure case, giving a flag, the value, the
 * throwable or null, or throwing; the property forms call the function forms.
 */
@file:JvmName("RadioResultKt")

package com.taldera.radio.sdk.common.results

inline fun <T> RadioResult<T>.isSuccess(): Boolean {
    return when (this) {
        is RadioResult.Failure -> false
        is RadioResult.Success -> true
    }
}

// Property forms for the callers that read these as properties; the JVM names keep them apart.
val <T> RadioResult<T>.isSuccess: Boolean
    @JvmName("isSuccessValue") get() = isSuccess()

val <T> RadioResult<T>.errorOrNull: Throwable?
    @JvmName("errorOrNullValue") get() = getErrorOrNull()

inline fun RadioResult<*>.throwOnFailure() {
    when (this) {
        is RadioResult.Failure -> throw throwable
        is RadioResult.Success -> {}
    }
}

inline fun <T> RadioResult<T>.getErrorOrNull(): Throwable? {
    return when (this) {
        is RadioResult.Failure -> this.throwable
        is RadioResult.Success -> null
    }
}

inline fun <T> RadioResult<T>.getOrThrow(): T {
    // throwOnFailure rethrows the stored throwable on Failure, so the cast to Success below cannot
    // fail.
    throwOnFailure()
    return (this as RadioResult.Success).executed
}

inline fun <T> RadioResult<T>.executedOrNull(): T? {
    return when (this) {
        is RadioResult.Failure -> null
        is RadioResult.Success -> this.executed
    }
}

/**
 * Unlike getOrThrow, a Failure here throws a new generic Exception, and the stored throwable is
 * not attached to it.
 */
fun <T> RadioResult<T>.executedOrThrow(): T {
    return when (this) {
        is RadioResult.Failure -> throw Exception("RadioResult Failed")
        is RadioResult.Success -> this.executed
    }
}

inline fun <T> RadioResult<T>.invokeOnSuccess(action: (T) -> Unit) {
    // The action runs only on Success; a Failure is skipped without throwing, because this check
    // comes before throwOnFailure.
    if (isSuccess()) {
        throwOnFailure()
        action((this as RadioResult.Success).executed)
    }
}
