/*
 * Says whether a property message gets or sets a value.
 */
package com.taldera.radio.sdk.common.models.radio

enum class PropertyAction {
    SET,
    GET
}
