package com.taldera.radio.sdk.common.results

/**
 * Result class to be returned as result of APIs invocations in Radio SDK
 */
sealed interface RadioResult<T> {

    /**
     * Sealed, so a when over Success and Failure needs no else branch.
     */
    class Success<T>(val executed: T) : RadioResult<T>

    class Failure<T>(val throwable: Throwable) : RadioResult<T>
}
