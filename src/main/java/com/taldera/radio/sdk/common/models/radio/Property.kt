/*
 * Base for property messages: a SendToRadio message that also carries a GET or SET action.
 */
package com.taldera.radio.sdk.common.models.radio

abstract class Property: SendToRadio()
{
    abstract val action: PropertyAction
}
