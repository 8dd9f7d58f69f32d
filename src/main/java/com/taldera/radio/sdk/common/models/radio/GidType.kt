/*
 * Tells the two kinds of Gid apart: private or group.
 */
package com.taldera.radio.sdk.common.models.radio

enum class GidType {
    PRIVATE,
    GROUP
}
