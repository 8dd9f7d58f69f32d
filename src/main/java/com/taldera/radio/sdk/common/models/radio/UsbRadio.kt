/*
 * Declares a RadioModel subtype that adds no members of its own.
 */
package com.taldera.radio.sdk.common.models.radio

interface UsbRadio: RadioModel
