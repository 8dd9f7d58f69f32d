/*
 * Names radio hardware families and maps them to legacy device types.
 */
package com.taldera.radio.sdk.common.models.radio

import com.taldera.radio.sdk.legacy.sdk.transport.GTDeviceType

enum class RadioType {
    UNKNOWN,
    PRO_X,
    MESH;

    companion object {
        /**
         * Only PRO_X gives PRO; MESH and UNKNOWN give PRO_USB.
         */
        internal fun RadioType.toGtDeviceType(): GTDeviceType = when (this) {
            PRO_X -> GTDeviceType.PRO
            else -> GTDeviceType.PRO_USB // Mesh / Unknown
        }
    }
}
