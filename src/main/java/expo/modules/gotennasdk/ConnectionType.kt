/*
 * Maps the JS-facing BLE/USB connection type to and from the SDK enum of the same name, which is
 * why the SDK type is written fully qualified.
 */
package expo.modules.gotennasdk

import expo.modules.kotlin.types.Enumerable

enum class ConnectionType(val value: String) : Enumerable {
  BLE("BLE"),
  USB("USB");

  /**
   * scan passes its JS argument through this before calling the SDK.
   */
  fun toSdkEnum(): com.taldera.radio.sdk.common.models.radio.ConnectionType {
    return when(this) {
      BLE -> com.taldera.radio.sdk.common.models.radio.ConnectionType.BLE
      USB -> com.taldera.radio.sdk.common.models.radio.ConnectionType.USB
    }
  }

  companion object {
    fun fromSdkEnum(value: com.taldera.radio.sdk.common.models.radio.ConnectionType)
      = when (value) {
        com.taldera.radio.sdk.common.models.radio.ConnectionType.BLE -> BLE
        com.taldera.radio.sdk.common.models.radio.ConnectionType.USB -> USB
      }
  }
}
