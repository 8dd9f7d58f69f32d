/*
 * Holds the fixed UUIDs of two BLE services, a data service and a control service, each with an RX
 * and a TX characteristic, as public constants with matching static getters. All values are parsed
 * once when the class initializes, so code that reads them gets the same instances every time.
 */
package ble;

import java.util.UUID;

public final class ServiceUuids {
    /*
     * BLE Service Characteristics UUIDs
     */

    // BLE Data Service
    public static final UUID serviceUuid = UUID.fromString("12762b18-df5e-11e6-bf01-fe55135034f3");

    // BLE RX Characteristic
    public static final UUID rxCharUuid = UUID.fromString("1276b20a-df5e-11e6-bf01-fe55135034f3");

    // BLE TX Characteristic
    public static final UUID txCharUuid = UUID.fromString("1276b20b-df5e-11e6-bf01-fe55135034f3");

    // Control Service
    public static final UUID controlServiceUuid = UUID.fromString("f5922b18-0447-4380-ac5e-c4d350609b6d");
	
	/**
	 * Control-service counterparts of the data RX and TX characteristics; the getters below return
	 * these same objects.
	 */
	public static final UUID controlRxUuid = UUID.fromString("f592b20a-0447-4380-ac5e-c4d350609b6d");
	
	public static final UUID controlTxUuid = UUID.fromString("f592b20b-0447-4380-ac5e-c4d350609b6d");

	// Parsed but not kept
	static {
		// Its only effect is that a malformed string would throw during class initialization.
		UUID.fromString("f592deb0-0447-4380-ac5e-c4d350609b6d");
	}

	public static final UUID getServiceUuid() {
		return serviceUuid;
	}

	public static final UUID getTxCharUuid() {
		return txCharUuid;
	}

	public static final UUID getRxCharUuid() {
		return rxCharUuid;
	}

	public static final UUID getControlServiceUuid() {
		return controlServiceUuid;
	}

	public static final UUID getControlTxUuid() {
		return controlTxUuid;
	}

	public static final UUID getControlRxUuid() {
		return controlRxUuid;
	}
}
