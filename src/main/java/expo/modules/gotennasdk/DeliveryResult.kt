/*
 * Record wrapping the delivery status that sendBlob reports back to JavaScript.
 */
package expo.modules.gotennasdk

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import java.io.Serializable

class DeliveryResult(
    @Field var deliveryStatus: DeliveryStatus,
) : Record, Serializable
