/*
 * Exception holding a validation message; isWarning defaults to false, marking errors.
 */
package com.taldera.radio.sdk.legacy.sdk.frequency

class GTInvalidFrequencyChannelException(message: String, val isWarning: Boolean = false) : Exception(message)
