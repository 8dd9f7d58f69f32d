/*
 * JS-facing snapshot of a scanned radio, built from the SDK model by converting each SDK enum to
 * this module's enum.
 */
package expo.modules.gotennasdk

import com.taldera.radio.sdk.common.models.radio.RadioModel
import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import java.io.Serializable

class Radio(
  @Field var address: String,
  @Field var antennaQuality: AntennaQuality,
  @Field var connectionType: ConnectionType,
  @Field var personalGid: Long,
  @Field var serialNumber: String,
  @Field var state: RadioState,
  @Field var type: RadioType
) : Record, Serializable {
  companion object {
    /**
     * Reads each model property once when called, so a later state change needs a fresh call; the
     * state-changed event and getConnectedRadio both make one.
     */
    fun fromSdkObject(value: RadioModel): Radio = Radio(
      address = value.address,
      antennaQuality = AntennaQuality.fromSdkEnum(value.antennaQuality),
      connectionType = ConnectionType.fromSdkEnum(value.connectionType),
      personalGid = value.personalGid,
      serialNumber = value.serialNumber,
      state = RadioState.fromSdkEnum(value.state),
      type = RadioType.fromSdkEnum(value.type),
    )
  }
}
