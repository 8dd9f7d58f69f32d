package com.taldera.common.models

/**
 * Data model to represent a group member
 */
data class GMGroupMember(
    /**
     * UUID to store the member's unique identifier
     */
    val uid: String,
    /**
     * Visible name of the member
     */
    val callSign: String
)
