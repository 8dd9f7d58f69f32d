/*
 * Record carrying the radio's firmware, hardware, battery, temperature and status readings to
 * JavaScript.
 */
package expo.modules.gotennasdk

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import java.io.Serializable

/**
 * getRadioInfo fills these positionally, so reordering parameters would silently swap same-typed
 * values such as the Int readings.
 */
class DeviceInfo(
  @Field var firmwareVersion: String,
  @Field var firmwareMajorVersion: Int,
  @Field var firmwareMinorVersion: Int,
  @Field var firmwareRevisionVersion: Int,
  @Field var hardwareVersion: String,
  @Field var bootloaderVersion: String,
  @Field var batteryLevel: Int,
  @Field var powerAmpTemperature: Int,
  @Field var systemTemperature: Int,
  @Field var reflectedPowerRatio: Int,
  @Field var deviceSerial: String,
  @Field var batteryCharging: Boolean,
  @Field var ledEnabled: Boolean,
  @Field var numberOfStoredMessage: Int,
  @Field var errorCode: String,
) : Record, Serializable
