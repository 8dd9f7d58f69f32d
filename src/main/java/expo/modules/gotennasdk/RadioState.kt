/*
 * Connection lifecycle states of a radio, each with a lowercase value string, mapped one to one to
 * the SDK enum of the same name, which is why the SDK type is written fully qualified.
 */
package expo.modules.gotennasdk

enum class RadioState(val value: String)  {
  Disconnected("disconnected"),
  Disconnecting("disconnecting"),
  Scanned("scanned"),
  Connecting("connecting"),
  Connected("connected"),
  Provisioning("provisioning");

  /**
   * For each of the six states, fromSdkEnum(state.toSdkEnum()) returns the same state; for
   * example, Provisioning goes to PROVISIONING and back to Provisioning.
   */
  fun toSdkEnum(): com.taldera.radio.sdk.common.models.radio.RadioState {
    return when(this) {
      Disconnected -> com.taldera.radio.sdk.common.models.radio.RadioState.DISCONNECTED
      Disconnecting -> com.taldera.radio.sdk.common.models.radio.RadioState.DISCONNECTING
      Scanned -> com.taldera.radio.sdk.common.models.radio.RadioState.SCANNED
      Connecting -> com.taldera.radio.sdk.common.models.radio.RadioState.CONNECTING
      Connected -> com.taldera.radio.sdk.common.models.radio.RadioState.CONNECTED
      Provisioning -> com.taldera.radio.sdk.common.models.radio.RadioState.PROVISIONING
    }
  }

  companion object {
    /**
     * This when is exhaustive without an else, so a new SDK state stops compilation here instead
     * of being mislabelled.
     */
    fun fromSdkEnum(value: com.taldera.radio.sdk.common.models.radio.RadioState) = when(value) {
      com.taldera.radio.sdk.common.models.radio.RadioState.DISCONNECTED -> Disconnected
      com.taldera.radio.sdk.common.models.radio.RadioState.DISCONNECTING -> Disconnecting
      com.taldera.radio.sdk.common.models.radio.RadioState.SCANNED -> Scanned
      com.taldera.radio.sdk.common.models.radio.RadioState.CONNECTING -> Connecting
      com.taldera.radio.sdk.common.models.radio.RadioState.CONNECTED  -> Connected
      com.taldera.radio.sdk.common.models.radio.RadioState.PROVISIONING -> Provisioning
    }
  }
}
