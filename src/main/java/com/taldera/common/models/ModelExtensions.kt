package com.taldera.common.models

import androidx.annotation.WorkerThread
import ch.hsr.geohash.GeoHash
import ch.hsr.geohash.WGS84Point
import com.google.protobuf.InvalidProtocolBufferException
import com.taldera.common.protobuf.Protos
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

/**
 * 4 altitude float bytes plus the 12-character maximum geohash.
 */
const val LOCATION_DATA_ALTITUDE_SIZE = 16
/**
 * Size of an 11-character geohash with no altitude prefix, the createLocationData default.
 */
const val LOCATION_DATA_NO_ALTITUDE_SIZE = 11
const val LONG_BYTE_LEN = 8

val UUID_REGEX =
    Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
/**
 * Only an uppercase "ANDROID-" prefix followed by exactly 16 hex digits matches.
 */
val ATAK_UUID_REGEX = Pattern.compile("^ANDROID-[0-9a-fA-F]{16}\$")
/**
 * Any suffix matches, including an empty one.
 */
val MATTERMOST_REGEX = Pattern.compile("^(mattermost-user-).*\$")

/**
 * Create GPS coordinates with known accuracy
 * @param lat : latitude of the user's location
 * @param lon : longitude of the user's location
 * @param altitude : altitude of the user's location
 * @param locationAccuracy : geohash character precision, capped at 12
 * @return [ByteArray] geohash bytes, prefixed with the altitude as a float when it is not 0
 */
@WorkerThread
fun createLocationData(
    lat: Double,
    lon: Double,
    altitude: Double = 0.0,
    locationAccuracy: Int = 11
): ByteArray {
    val wgs84Point = WGS84Point(lat, lon)
    // Precision is capped at 12 characters. Each base32 character becomes one byte, so the default
    // precision gives 11 bytes, or 15 with altitude.
    val geoHash = GeoHash.withCharacterPrecision(
        wgs84Point.latitude, wgs84Point.longitude,
        if (locationAccuracy > 12) {
            12
        } else {
            locationAccuracy
        }
    )
    var locWithAlt = geoHash.toBase32().toByteArray()
    // An altitude of exactly 0.0 adds no prefix, so it reads back as having no altitude.
    if (altitude != 0.0) {
        // Allocate a ByteBuffer with extra space for the float
        val buffer = ByteBuffer.allocate(locWithAlt.size + 4)
        // Set the altitude and location
        buffer.putFloat(altitude.toFloat())
        buffer.put(locWithAlt)
        locWithAlt = buffer.array()
    }
    return locWithAlt
}

@WorkerThread
fun ByteArray.uncompressToUUIDString(): String {
    // Only 16 bytes are a UUID: any other size goes to the fallback, so a mattermost id of more
    // than 16 characters is not read as a UUID.
    return try {
        check(size == 16)
        val buffer = ByteBuffer.wrap(this)
        buffer.order(ByteOrder.BIG_ENDIAN)
        val mostSig = buffer.long
        val leastSig = buffer.long
        UUID(mostSig, leastSig).toString()
    } catch (e: Exception) {
        // 8 bytes come back as an ATAK ID in lowercase hex. Any other size is read as UTF-8 and
        // given the mattermost prefix.
        if (this.size == 8) "ANDROID-${this.toHexString()}" else "mattermost-user-${
            String(
                this,
                Charsets.UTF_8
            )
        }"
    }
}

@WorkerThread
fun String.UUIDStringToCompressedBytes(): ByteArray {
    // Round-trips with uncompressToUUIDString. A UUID becomes 16 bytes, an ATAK ID becomes 8 bytes
    // and a mattermost ID becomes its UTF-8 bytes. Unmatched input yields an empty array.
    return if (this.isValidUUIDPattern()) {
        val uuid = UUID.fromString(this)
        val buffer = ByteBuffer.allocate(16) // Two longs take 16 bytes
        buffer.order(ByteOrder.BIG_ENDIAN) // Maintain consistency with the decoding process
        buffer.putLong(uuid.mostSignificantBits)
        buffer.putLong(uuid.leastSignificantBits)
        buffer.array()
    } else if (this.isAtakUUIDPattern()) {
        val atakUUID = this.replace("ANDROID-", "", true)
        atakUUID.hexStringToByteArray()
    } else if (this.isMatterMostPattern()) {
        val mattermostId = this.replace("mattermost-user-", "", true)
        return mattermostId.toByteArray()
    } else {
        return ByteArray(0)
    }
}

/**
 * Verifies if String matches with UUID's regex
 * @return [Boolean] valid or invalid UUID
 */
@WorkerThread
fun String.isValidUUIDPattern(): Boolean {
    return UUID_REGEX.matcher(this).matches()
}

@WorkerThread
fun String.isAtakUUIDPattern(): Boolean {
    return ATAK_UUID_REGEX.matcher(this).matches()
}

@WorkerThread
fun String.isMatterMostPattern(): Boolean {
    return MATTERMOST_REGEX.matcher(this).matches()
}

/**
 * Parses geohash location data, optionally prefixed with a 4-byte float altitude
 * @param encodedLocation : [ByteArray] gps coordinates
 * @return latitude, longitude and altitude
 */
@WorkerThread
fun parseLocationData(encodedLocation: ByteArray): Triple<Double, Double, Double> {
    var triple = Triple(0.0, 0.0, 0.0)
    // Exactly 11 bytes, or 1 to 12 that are all geohash characters (no altitude's float from half
    // a millimetre up starts with one), is taken as a geohash with no altitude, and 9999999.0 is
    // returned as the altitude. Other sizes 12 to 16 are read as a 4-byte altitude plus an 8 to
    // 12 character geohash. Any other size returns (0.0, 0.0, 0.0).
    if (encodedLocation.size == LOCATION_DATA_NO_ALTITUDE_SIZE ||
        (encodedLocation.size in 1..12 && encodedLocation.all { it.toInt().toChar() in "0123456789bcdefghjkmnpqrstuvwxyz" })) {
        val (lat, lng) = parseLatLng(encodedLocation)
        val alt = 9999999.0
        triple = Triple(lat, lng, alt)
    } else if (encodedLocation.size in LOCATION_DATA_NO_ALTITUDE_SIZE until LOCATION_DATA_ALTITUDE_SIZE + 1) {
        val alt = ByteBuffer.wrap(encodedLocation).float.toDouble()
        val (lat, lng) = parseLatLng(encodedLocation.copyOfRange(4, encodedLocation.size))
        triple = Triple(lat, lng, alt)
    }
    return triple
}

@WorkerThread
fun parseLatLng(location: ByteArray): Pair<Double, Double> {
    val point = GeoHash.fromGeohashString(location.toString(Charsets.UTF_8)).originatingPoint
    return Pair(point.latitude, point.longitude)
}

/**
 * Converts a TAK 'how' string to a Boolean value.
 * "m-g" is interpreted as true, while all other values give null.
 * @return Boolean representation of a TAK's 'how' string.
 */
@Suppress("unused")
@WorkerThread
fun String.takHowToBoolean(): Boolean? {
    return when {
        // Never returns false. Anything but "m-g" (case-insensitive) gives null.
        this.equals("m-g", ignoreCase = true) -> true
        else -> null
    }
}

/**
 * @return "m-g" when true, otherwise "h-g"
 */
@WorkerThread
fun Boolean?.toTakHowString(): String {
    // Both false and null give "h-g", so "h-g" does not read back as false.
    return when (this) {
        true -> "m-g"
        else -> "h-g"
    }
}

/**
 * Converts a [Protos.TakTeamColor] value to the corresponding TAK color string.
 * Each enum value is mapped to a specific color name string:
 * - [TEAM_UKNOWN] -> "CYAN"
 * - [CYAN] -> "CYAN"
 * - [TEAL] -> "TEAL"
 * - [RED] -> "RED"
 * - [BLUE] -> "BLUE"
 * - [YELLOW] -> "YELLOW"
 * - [ORANGE] -> "ORANGE"
 * - [MAGENTA] -> "MAGENTA"
 * - [GREEN] -> "GREEN"
 * - [WHITE] -> "WHITE"
 * - [MAROON] -> "MAROON"
 * - [PURPLE] -> "PURPLE"
 * - [DARK_BLUE] -> "DARK BLUE"
 * - [BROWN] -> "BROWN"
 * - [DARK_GREEN] -> "DARK GREEN"
 * @return The TAK color string corresponding to the [receiver]'s value.
 */
@Suppress("unused")
@WorkerThread
fun Protos.TakTeamColor.toTakColorString(): String {
    return when (this) {
        // TEAM_UKNOWN is written as "CYAN", so it reads back as CYAN.
        Protos.TakTeamColor.TEAM_UKNOWN, Protos.TakTeamColor.CYAN, Protos.TakTeamColor.UNRECOGNIZED -> "CYAN"
        Protos.TakTeamColor.WHITE -> "WHITE"
        Protos.TakTeamColor.YELLOW -> "YELLOW"
        Protos.TakTeamColor.ORANGE -> "ORANGE"
        Protos.TakTeamColor.MAGENTA -> "MAGENTA"
        Protos.TakTeamColor.RED -> "RED"
        Protos.TakTeamColor.MAROON -> "MAROON"
        Protos.TakTeamColor.PURPLE -> "PURPLE"
        Protos.TakTeamColor.DARK_BLUE -> "DARK BLUE"
        Protos.TakTeamColor.BLUE -> "BLUE"
        Protos.TakTeamColor.TEAL -> "TEAL"
        Protos.TakTeamColor.GREEN -> "GREEN"
        Protos.TakTeamColor.DARK_GREEN -> "DARK GREEN"
        Protos.TakTeamColor.BROWN -> "BROWN"
    }
}

/**
 * Converts a TAK color string representation to its corresponding [Protos.TakTeamColor].
 * Each color name string is mapped to a specific [Protos.TakTeamColor] value:
 * - "TEAL" -> [Protos.TakTeamColor.TEAL]
 * - "RED" -> [Protos.TakTeamColor.RED]
 * - "BLUE" -> [Protos.TakTeamColor.BLUE]
 * - "YELLOW" -> [Protos.TakTeamColor.YELLOW]
 * - "ORANGE" -> [Protos.TakTeamColor.ORANGE]
 * - "MAGENTA" -> [Protos.TakTeamColor.MAGENTA]
 * - "GREEN" -> [Protos.TakTeamColor.GREEN]
 * - "WHITE" -> [Protos.TakTeamColor.WHITE]
 * - "MAROON" -> [Protos.TakTeamColor.MAROON]
 * - "PURPLE" -> [Protos.TakTeamColor.PURPLE]
 * - "DARK BLUE" -> [Protos.TakTeamColor.DARK_BLUE]
 * - "CYAN" -> [Protos.TakTeamColor.CYAN]
 * - "BROWN" -> [Protos.TakTeamColor.BROWN]
 * - "DARK GREEN" -> [Protos.TakTeamColor.DARK_GREEN]
 * If the string does not match any of the defined colors, it returns
 * [Protos.TakTeamColor.TEAM_UKNOWN].
 * @return The [Protos.TakTeamColor] corresponding to the [receiver]'s string value.
 */
@Suppress("unused")
@WorkerThread
fun String.toTakTeamColorEnum(): Protos.TakTeamColor {
    // Matching is case-sensitive, and the two-word names need the space, as in "DARK BLUE".
    return when (this) {
        "TEAL" -> Protos.TakTeamColor.TEAL
        "RED" -> Protos.TakTeamColor.RED
        "BLUE" -> Protos.TakTeamColor.BLUE
        "YELLOW" -> Protos.TakTeamColor.YELLOW
        "ORANGE" -> Protos.TakTeamColor.ORANGE
        "MAGENTA" -> Protos.TakTeamColor.MAGENTA
        "GREEN" -> Protos.TakTeamColor.GREEN
        "WHITE" -> Protos.TakTeamColor.WHITE
        "MAROON" -> Protos.TakTeamColor.MAROON
        "PURPLE" -> Protos.TakTeamColor.PURPLE
        "DARK BLUE" -> Protos.TakTeamColor.DARK_BLUE
        "CYAN" -> Protos.TakTeamColor.CYAN
        "BROWN" -> Protos.TakTeamColor.BROWN
        "DARK GREEN" -> Protos.TakTeamColor.DARK_GREEN
        else -> Protos.TakTeamColor.TEAM_UKNOWN
    }
}

@WorkerThread
fun String.hexStringToByteArray(): ByteArray {
    // The length must be even, or this[i + 1] is out of range. Example: "0a1B" gives [0x0A, 0x1B].
    val len = this.length
    val data = ByteArray(len / 2)
    var i = 0
    while (i < len) {
        data[i / 2] = ((Character.digit(this[i], 16) shl 4) +
                Character.digit(this[i + 1], 16)).toByte()
        i += 2
    }
    return data
}

@WorkerThread
fun ByteArray.toHexString() = joinToString("") { it.toHexString() }

@WorkerThread
fun Byte.toHexString(): String = "%02x".format(this)

/**
 * Converts an ARGB color represented as an integer to its hexadecimal string representation.
 * The integer is expected to have the color components in the following format:
 * - Bits 24-31: Alpha (A)
 * - Bits 16-23: Red (R)
 * - Bits 8-15: Green (G)
 * - Bits 0-7: Blue (B)
 * The resulting hexadecimal string is formatted as `AARRGGBB`, with each component
 * being represented by two hexadecimal digits.
 * Example:
 * Integer value: -1 → Hexadecimal string: "FFFFFFFF"
 * Integer value: 0x12345678 → Hexadecimal string: "12345678"
 * @return A string representing the ARGB color in hexadecimal (e.g., "AARRGGBB").
 */
@Suppress("unused")
@WorkerThread
fun Int.takColorToARGBString(): String {
    val r = this shr 16 and 0xFF
    var rS = r.toString(16)
    // Zero-pads each channel to two digits, so 0x0A0B0C0D gives "0A0B0C0D", not "ABCD".
    if (rS.length < 2) {
        rS = "0" + rS
    }

    val g = this shr 8 and 0xFF
    var gS = g.toString(16)
    if (gS.length < 2) {
        gS = "0" + gS
    }

    val b = this shr 0 and 0xFF
    var bS = b.toString(16)
    if (bS.length < 2) {
        bS = "0" + bS
    }

    val a = this shr 24 and 0xFF
    var aS = a.toString(16)
    if (aS.length < 2) {
        aS = "0" + aS
    }

    return "$aS$rS$gS$bS".uppercase(Locale.ROOT)
}

@Suppress("unused")
@WorkerThread
fun String.colorStringToProtobufEncoding(): Long {
    return try {
        // Invalid or empty input gives 0. Example: "FF0000FF" gives 4278190335.
        this.toLong(16)
    } catch (e: Exception) {
        0
    }
}

@Suppress("unused")
@WorkerThread
fun Long.protobufColorEncodingToHexString(): String {
    // Padded to the 8 digits toTakColorValue reads, so "00FF00FF" (16711935) comes back whole.
    return this.toString(16).uppercase().padStart(8, '0')
}

/**
 * Converts a hexadecimal ARGB color string to its integer representation.
 * The input string is expected to be in the format `AARRGGBB`, where:
 * - `AA` represents the alpha channel (opacity),
 * - `RR` represents the red channel,
 * - `GG` represents the green channel,
 * - `BB` represents the blue channel.
 * The resulting integer value has the ARGB color channels shifted
 * to their respective positions in the integer.
 * @return The integer representation of the ARGB color.
 *         Returns `0` if the input string is less than 8 characters long.
 */
@Suppress("unused")
@WorkerThread
fun String.toTakColorValue(): Int {
    // Only the first 8 characters are read. A non-hex character throws NumberFormatException.
    if (this.length < 8) return 0

    // Extract the ARGB components
    val alpha = substring(0, 2).toInt(16)
    val red = substring(2, 4).toInt(16)
    val green = substring(4, 6).toInt(16)
    val blue = substring(6, 8).toInt(16)

    // Convert back to integer
    return (alpha shl 24) or (red shl 16) or (green shl 8) or blue
}

@WorkerThread
fun Double.mapDoubleToLocationError(): Protos.LocationError {
    // Only these exact values match. Anything in between, such as 5.0, maps to
    // UNKNOWN_LOCATION_ERROR.
    return when (this) {
        0.0 -> Protos.LocationError.CAT_1_HIGH
        3.0 -> Protos.LocationError.CAT_1_MED
        6.0 -> Protos.LocationError.CAT_1_Low
        7.0 -> Protos.LocationError.CAT_2_HIGH
        11.0 -> Protos.LocationError.CAT_2_MED
        15.0 -> Protos.LocationError.CAT_2_LOW
        16.0 -> Protos.LocationError.CAT_3_HIGH
        23.0 -> Protos.LocationError.CAT_3_MED
        30.0 -> Protos.LocationError.CAT_3_LOW
        31.0 -> Protos.LocationError.CAT_4_HIGH
        61.0 -> Protos.LocationError.CAT_4_MED
        91.0 -> Protos.LocationError.CAT_4_LOW
        92.0 -> Protos.LocationError.CAT_5_HIGH
        198.5 -> Protos.LocationError.CAT_5_MED
        305.0 -> Protos.LocationError.CAT_5_LOW
        else -> Protos.LocationError.UNKNOWN_LOCATION_ERROR
    }
}

fun Protos.LocationError.toDouble(): Double? {
    // This is the inverse of mapDoubleToLocationError. UNKNOWN_LOCATION_ERROR and any other value
    // give null.
    return when (this) {
        Protos.LocationError.CAT_1_HIGH -> 0.0
        Protos.LocationError.CAT_1_MED -> 3.0
        Protos.LocationError.CAT_1_Low -> 6.0
        Protos.LocationError.CAT_2_HIGH -> 7.0
        Protos.LocationError.CAT_2_MED -> 11.0
        Protos.LocationError.CAT_2_LOW -> 15.0
        Protos.LocationError.CAT_3_HIGH -> 16.0
        Protos.LocationError.CAT_3_MED -> 23.0
        Protos.LocationError.CAT_3_LOW -> 30.0
        Protos.LocationError.CAT_4_HIGH -> 31.0
        Protos.LocationError.CAT_4_MED -> 61.0
        Protos.LocationError.CAT_4_LOW -> 91.0
        Protos.LocationError.CAT_5_HIGH -> 92.0
        Protos.LocationError.CAT_5_MED -> 198.5
        Protos.LocationError.CAT_5_LOW -> 305.0
        else -> null
    }

}

@WorkerThread
fun ByteArray.getHeader(): TalderaHeaderWrapper {
    // Empty input returns an UNKNOWN header without parsing. Non-empty input that is not a valid
    // TalderaMessage throws from getMessage.
    val deserializedData = if (isEmpty()) {
        return TalderaHeaderWrapper(messageTypeWrapper = MessageTypeWrapper.UNKNOWN)
    } else {
        getMessage()
    }
    return TalderaHeaderWrapper.fromProtobuf(deserializedData.header)
}

@WorkerThread
fun ByteArray.deserialize(
    gripResult: GripResult = GripResult.Unknown,
    messageType: GTMessageType = GTMessageType.PRIVATE,
    postProcess: ((rawBytes: ByteArray, header: TalderaHeaderWrapper) -> ByteArray?)? = null
): RadioSerializable {
    // A plain TalderaMessage is tried first. Any failure, including the IllegalArgumentException
    // for empty input, falls through to the delimiter-stuffed form below.
    var message: Protos.TalderaMessage? = null
    try {
        message = getMessage()
    } catch (_: Exception) {
    }

    if (message == null) {
        val (baseByteData, imageData) = extractStuffedProtoData(this)
        // Unlike the plain path, a parse failure here is not caught and reaches the caller.
        val parsedMessage = baseByteData.getMessage()
        val wrapperHeader = try {
            TalderaHeaderWrapper.fromProtobuf(parsedMessage.header)
        } catch (e: Exception) {
            TalderaHeaderWrapper(messageTypeWrapper = MessageTypeWrapper.UNKNOWN)
        }
        val serializedData = if (postProcess != null) {
            val raw = parsedMessage.messageData.toByteArray()
            // A null from postProcess means the message data is used unchanged.
            postProcess(raw, wrapperHeader) ?: parsedMessage.messageData.toByteArray()
        } else {
            parsedMessage.messageData.toByteArray()
        }
        // Empty message data cannot be parsed by type, so the whole original input is wrapped as a
        // generic network message.
        return if (serializedData.isNotEmpty()) {
            // Only GRIP_FILE uses the image bytes; other types ignore them.
            serializedData.parseContent(wrapperHeader, gripResult, messageType, imageData)
        } else {
            SendToNetwork.AnyNetworkMessage(
                this,
                commandMetaData = CommandMetaData(messageType),
                commandHeader = wrapperHeader,
                gripResult = gripResult
            )
        }
    }

    val wrapperHeader = try {
        TalderaHeaderWrapper.fromProtobuf(message.header)
    } catch (e: Exception) {
        TalderaHeaderWrapper(messageTypeWrapper = MessageTypeWrapper.UNKNOWN)
    }

    // Content parse errors here are caught and turn into a generic message holding the original
    // bytes.
    return try {
        val serializedData = if (postProcess != null) {
            val raw = message.messageData.toByteArray()
            postProcess(raw, wrapperHeader) ?: message.messageData.toByteArray()
        } else {
            message.messageData.toByteArray()
        }
        if (serializedData.isNotEmpty()) {
            serializedData.parseContent(wrapperHeader, gripResult, messageType)
        } else {
            SendToNetwork.AnyNetworkMessage(
                this,
                commandMetaData = CommandMetaData(messageType),
                commandHeader = wrapperHeader,
                gripResult = gripResult
            )
        }
    } catch (e: Exception) {
        SendToNetwork.AnyNetworkMessage(
            this,
            commandMetaData = CommandMetaData(messageType),
            commandHeader = wrapperHeader,
            gripResult = gripResult
        )
    }
}

/**
 * The first byte is the delimiter. Inside the rest, a doubled delimiter stands for one literal
 * delimiter byte, and a single one splits protobuf bytes from image bytes. Example: [7E, 01, 7E,
 * 7E, 02, 7E, 09] gives protobuf [01, 7E, 02] and image [09].
 */
private fun extractStuffedProtoData(stuffedProtoData: ByteArray): Pair<ByteArray, ByteArray?> {
    if (stuffedProtoData.isEmpty()) {
        return Pair(stuffedProtoData, null)
    }

    // Convert the byte array to a list of bytes
    val bytes = stuffedProtoData.toMutableList()

    // Read the delimiter, which is the first byte in the array
    val delimiter = bytes.removeAt(0)

    // Initialize indices for scanning through the array
    var i = 0

    // The bound stops at size - 1 so the pair check can read bytes[i + 1]. After an escaped pair
    // loses its second byte, i++ steps past the kept one so it is not read as a split.
    while (i < bytes.size - 1) {
        if (bytes[i] == delimiter && bytes[i + 1] == delimiter) {
            // If a pair of delimiters is found, remove one and move past the remaining one
            bytes.removeAt(i + 1)
        } else if (bytes[i] == delimiter) {
            // Split when a single delimiter is found, representing the boundary between protobuf data and image data
            val imageBytes = bytes.subList(i + 1, bytes.size).toByteArray() // After the single delimiter is image data
            val protoDataBytes = bytes.subList(0, i).toByteArray() // Before the single delimiter is protobuf data
            return Pair(protoDataBytes, imageBytes) // Return the array of protobuf and image data
        }
        i++ // Move to the next byte
    }

    // If no single delimiter is found, return all data as protobuf data
    return Pair(bytes.toByteArray(), null) // Return the array of protobuf data with no image data
}

private fun ByteArray.parseContent(
    header: TalderaHeaderWrapper,
    gripResult: GripResult,
    messageType: GTMessageType,
    partialImageData: ByteArray? = null
): RadioSerializable = when (header.messageTypeWrapper) {

    MessageTypeWrapper.GRIP_FILE -> {
        Protos.FileData.parseFrom(this).let {
            val gripFile =
                SendToNetwork.GripFile.parseFromProtobuf(it, gripResult, header, messageType)
            if (partialImageData != null) {
                // Image bytes split off by the stuffed format replace the parsed profile image.
                gripFile.copy(data = partialImageData)
            } else {
                gripFile
            }
        }
    }

    MessageTypeWrapper.MAP_OBJECT -> {
        MapObject.from(Protos.MapObject.parseFrom(this), header, messageType, gripResult)
    }

    MessageTypeWrapper.LOCATION -> {
        SendToNetwork.Location.from(
            Protos.LocationData.parseFrom(this),
            header, messageType, gripResult
        )
    }

    MessageTypeWrapper.CHAT_MESSAGE, MessageTypeWrapper.GROUP_CHAT_MESSAGE, MessageTypeWrapper.BROADCAST_MESSAGE -> {
        SendToNetwork.ChatMessage.from(
            Protos.ChatMessageData.parseFrom(this),
            header, messageType, gripResult
        )
    }

    MessageTypeWrapper.ENCRYPTION_KEY -> {
        SendToNetwork.EncryptionKeyExchangeData.from(
            Protos.KeyExchange.parseFrom(this),
            header, messageType, gripResult
        )
    }

    MessageTypeWrapper.FREQUENCY -> {
        SendToNetwork.SharedFrequency.from(
            Protos.FrequencyData.parseFrom(this),
            header, messageType, gripResult
        )
    }

    MessageTypeWrapper.GROUP_UPDATE, MessageTypeWrapper.GROUP_INVITE -> {
        SendToNetwork.Group.from(
            Protos.GroupData.parseFrom(this),
            header, messageType, gripResult
        )
    }

    MessageTypeWrapper.DNOP -> {
        Dnop.from(Protos.DnopData.parseFrom(this), header, messageType, gripResult)
    }

    else -> {
        SendToNetwork.AnyNetworkMessage.parseFrom(
            Protos.AnyMessage.parseFrom(this), header, gripResult, messageType
        )

    }

}

@WorkerThread
@Throws(InvalidProtocolBufferException::class)
fun ByteArray.getMessage(): Protos.TalderaMessage {
    if (this.isEmpty()) {
        // Empty input throws IllegalArgumentException, not the declared
        // InvalidProtocolBufferException.
        throw IllegalArgumentException("Empty user payloads cannot be serialized")
    }
    return Protos.TalderaMessage.parseFrom(this)
}
