/*
 * Awaits this Deferred, failing with TimeoutCancellationException after timeout milliseconds.
 */
package com.taldera.radio.sdk.common.utils

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeout

internal suspend fun <T> Deferred<T>.await(timeout: Long): T {
    return withTimeout(timeout) {
        await()
    }
}
