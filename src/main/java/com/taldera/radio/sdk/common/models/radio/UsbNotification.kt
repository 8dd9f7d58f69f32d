/*
 * Represents a USB notification as a RadioCommand that carries only an integer notification code.
 */
package com.taldera.radio.sdk.common.models.radio

import com.taldera.common.models.RadioCommand

/**
 * Every inherited field has a default, so only the notification code must be supplied; sequenceId
 * defaults to -1.
 */
data class UsbNotification(val notification: Int,
                           override val bytes: ByteArray = ByteArray(0),
                           override var messageId: Int = 0,
                           override val creationTime: Long = 0,
                           override val sequenceId: Int = -1,
                           override var _bytes: ByteArray? = null
) : RadioCommand()
