/*
 * Walks the shared radio map and suspends on disconnect for each BLE radio whose state is
 * CONNECTED, one radio after another.
 */
package app.radio

import ble.BleRadio
import com.taldera.radio.sdk.common.models.radio.RadioState

/**
 * Disconnects all connected BLE radios.
 */
object DisconnectRadiosAction {

    suspend fun disconnectAll() {
        for (entry in RadioManager.radioMap.entries) {
            val value = entry.value
            if (value is BleRadio) {
                if (value.state == RadioState.CONNECTED) {
                    value.disconnect()
                }
            }
        }
    }
}
