/*
 * Sets a BLE radio to PROVISIONING, then, unless a connect is running, drops and reopens its link.
 */
package ble

import com.taldera.radio.sdk.common.models.radio.RadioState

class ConnectRadioCoroutine(private val radio: BleRadio) {
    suspend operator fun invoke() {
        radio.updateState(state = RadioState.PROVISIONING)

        if (radio.isConnecting)
            return

        radio.disconnectGatt()
        radio.connect()
    }
}
