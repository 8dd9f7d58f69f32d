/*
 * Transmits a payload as a Kotlin suspend call, resuming with a RadioResult of bytes.
 */
package app.radio;

import com.taldera.radio.sdk.common.results.RadioResult;

import kotlin.coroutines.Continuation;

public abstract interface RadioSender {
    public abstract Object transmit(byte[] payload, Continuation<? super RadioResult<byte[]>> completion);
}
