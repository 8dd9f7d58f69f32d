/*
 * Routing details for a command; the defaults give a normal-priority, non-periodic broadcast with
 * both ids zero.
 */
package com.taldera.common.models

data class CommandMetaData(
    val messageType: GTMessageType = GTMessageType.BROADCAST,
    val destinationGid: Long = 0,
    val isPeriodic: Boolean = false,
    val priority: GTMessagePriority = GTMessagePriority.NORMAL,
    val senderGid: Long = 0
)
