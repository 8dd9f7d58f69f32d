/*
 * Converts a device status report (battery charge, charging flag, PLI counters and per-band RSSI
 * levels) to and from its protobuf form. serialize builds the DnopData bytes, and the
 * serializeToByteArray overloads wrap the model and its header in a TalderaMessage, optionally
 * through an encryption block. The companion's from rebuilds the model from a decoded proto. RSSI
 * travels either as a map or as a string of ";band:valued" entries, and the two companion
 * converters translate between these forms.
 */
package com.taldera.common.models

import com.google.protobuf.ByteString
import com.taldera.common.protobuf.Protos
import com.taldera.common.protobuf.dnopData
import com.taldera.common.protobuf.dnopRssiData

/**
 * [Dnop] carries a device's battery state, RSSI levels and PLI counters.
 **/
data class Dnop(
    val batteryCharge: Int = 0,
    val isCharging: Boolean = false,
    val rssiLevels: Map<Int, Short> = mapOf(),
    val rssiLevelString: String = "",
    val pliSent: Int = 0,
    val pliReceived: Int = 0,
    override val creationTime: Long = System.currentTimeMillis(),
    override var messageId: Int = 0,
    override var commandMetaData: CommandMetaData = CommandMetaData(),
    override val commandHeader: TalderaHeaderWrapper,
    override val gripResult: GripResult = GripResult.Unknown,
    override var _bytes: ByteArray? = null,
    override val sequenceId: Int = -1
) : SendToNetwork(), RadioSerializable {
    /**
     * Recomputed on every read by serializing without encryption; _bytes is not consulted here.
     */
    override val bytes: ByteArray
        get() = serializeToByteArray()

    override fun serialize(): ByteString {

        val dnopMessage = dnopData {
            batteryLevel = batteryCharge
            charging = isCharging
            numberOfPliSent = pliSent
            numberOfPliReceived = pliReceived

            // Determine whether to include the RSSI specific info, or the RSSI String
            if (this@Dnop.rssiLevels.isNotEmpty()) {
                this.rssiLevels.addAll(this@Dnop.rssiLevels.map {
                    dnopRssiData {
                        // The stored Short is widened to the proto's Int field.
                        rssiValue = it.value.toInt()
                        scanBandInKhz = it.key
                    }
                })
            } else {
                // A malformed string fails here: an entry without ':' throws
                // IndexOutOfBoundsException and non-numeric parts throw NumberFormatException.
                val dnopRSSILevels = convertRssiStringToMap(rssiLevelString)
                this.rssiLevels.addAll(dnopRSSILevels.map {
                    dnopRssiData {
                        rssiValue = it.value.toInt()
                        scanBandInKhz = it.key
                    }
                })
            }

            // Only add user metadata if it exists in some capacity
            if (commandHeader.recipientUUID.isBlank() && commandHeader.senderUUID.isBlank() && commandHeader.senderCallsign.isBlank()) {
                clearUserMetadata()
            } else {
                userMetadata = UserMetaData(
                    commandHeader.recipientUUID,
                    commandHeader.senderUUID,
                    commandHeader.senderCallsign,
                    commandHeader.senderGid
                ).toProtobuf()
            }
        }

        return dnopMessage.toByteString()
    }

    /**
     * A null block makes TalderaMessage serialize without an encryption step.
     */
    override fun serializeToByteArray(): ByteArray =
        TalderaMessage(commandHeader, this).serialize(null)

    override fun serializeToByteArray(
        encryptionBlock: ((
        plainData: ByteArray,
        encryptionParameters: EncryptionParameters?,
        senderGid: Long
    ) -> ByteArray?)?
    ): ByteArray {
        return TalderaMessage(commandHeader, this).serialize(encryptionBlock)
    }

    companion object {
        /**
         * Creates the [Dnop] object from its protobuf data
         */
        @Suppress("ReturnCount")
        internal inline fun from(
            dnopProto: Protos.DnopData,
            headerWrapper: TalderaHeaderWrapper,
            messageType: GTMessageType,
            gripResult: GripResult
        ): Dnop {
            // If two entries share a scan band, the later one wins; rssiValue is narrowed to
            // Short, so values outside -32768..32767 wrap.
            val rssiLevels = dnopProto.rssiLevelsList.associate {
                it.scanBandInKhz to it.rssiValue.toShort()
            }
            // Absent optional fields fall back to the same defaults the constructor uses, so a
            // round trip of an empty proto matches Dnop's defaults.
            val batteryCharge = if (dnopProto.hasBatteryLevel()) {
                dnopProto.batteryLevel
            } else {
                0
            }

            val isCharging = if (dnopProto.hasCharging()) {
                dnopProto.charging
            } else {
                false
            }

            val pliSent = if (dnopProto.hasNumberOfPliSent()) {
                dnopProto.numberOfPliSent
            } else {
                0
            }

            val pliReceived = if (dnopProto.hasNumberOfPliReceived()) {
                dnopProto.numberOfPliReceived
            } else {
                0
            }

            // addUserMetaData's result replaces the incoming header only when the proto carries
            // user metadata.
            val updatedHeader = when {
                dnopProto.hasUserMetadata() -> {
                    val userMetaData = dnopProto.userMetadata
                    headerWrapper.addUserMetaData(userMetaData)
                }
                else -> headerWrapper
            }

            // Derived from the map so that both forms stay populated, e.g. {100 to -50} yields
            // ";100:-50d".
            val rssiLevelString = Dnop.convertRssiToString(rssiLevels)
            return Dnop(
                batteryCharge,
                isCharging,
                rssiLevels,
                rssiLevelString,
                pliSent,
                pliReceived,
                commandHeader = updatedHeader,
                gripResult = gripResult,
                commandMetaData = CommandMetaData(messageType = messageType)
            )
        }

        /**
         * Maps the RSSI data map into a String
         */
        fun convertRssiToString(rssiLevels: Map<Int, Short>): String {
            var rssiString = ""
            if (rssiLevels.isNotEmpty()) {
                for (rssi in rssiLevels) {
                    // Each entry is prefixed, not suffixed, with ';'. For example, {915000 to -80,
                    // 868000 to -95} gives ";915000:-80d;868000:-95d", in map iteration order.
                    val rssiStringEntry = ";${rssi.key}:${rssi.value}d"
                    rssiString += rssiStringEntry
                }
            }
            return rssiString
        }

        /**
         * Maps the RSSI String into an RSSI Map
         */
        fun convertRssiStringToMap(rssiString: String): Map<Int, Short> {
            var dnopRssiLevels = mapOf<Int, Short>()
            if (rssiString.isNotEmpty()) {
                // The leading ';' produces an empty first element, which the next check skips.
                val rssiStringLevels = rssiString.split(";")
                for (rssiLevel in rssiStringLevels) {
                    if (rssiLevel.isEmpty()) continue
                    val freqRssi = rssiLevel.split(":")
                    val freqKey = freqRssi[0].toInt()
                    // Strips the trailing 'd', so "-80d" becomes -80; a value without 'd' is
                    // parsed as is.
                    val rssiValue = freqRssi[1].substringBeforeLast("d").toShort()
                    // A repeated band key overwrites the earlier value.
                    dnopRssiLevels = dnopRssiLevels + (freqKey to rssiValue)
                }
            }
            return dnopRssiLevels
        }
    }
}
