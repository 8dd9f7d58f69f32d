/*
 * Models a delivery's outcome as completed or canceled, each case carrying its GripResult.
 */
package com.taldera.radio.sdk.common.models

import com.taldera.common.models.GripResult

sealed class DeliveryResult {

    data class DeliveryCompleted(val gripResult: GripResult) : DeliveryResult()
    data class DeliveryCanceled(val gripResult: GripResult) : DeliveryResult()
}
