/*
 * Defines the payloads sent over the air as data classes under one abstract base: location, chat,
 * key exchange, file, shared frequency, opaque data and group. Each payload turns its fields into
 * a protobuf message and back. To send, serialize() builds the typed protobuf bytes, then
 * serializeToByteArray() wraps them with commandHeader in a TalderaMessage, optionally handing
 * over an encryption function; bytes reruns that path. To receive, each companion's from or parse
 * function takes an already decoded protobuf, the header wrapper, a message type and a
 * fragmentation result, and fills defaults for absent optional fields.
 */
package com.taldera.common.models

import com.google.protobuf.ByteString
import com.google.protobuf.kotlin.isNotEmpty
import com.google.protobuf.kotlin.toByteString
import com.taldera.common.protobuf.Protos
import com.taldera.common.protobuf.anyMessage
import com.taldera.common.protobuf.chatMessageData
import com.taldera.common.protobuf.fileData
import com.taldera.common.protobuf.frequencyChannelData
import com.taldera.common.protobuf.frequencyData
import com.taldera.common.protobuf.talderaMessage
import com.taldera.common.protobuf.groupData
import com.taldera.common.protobuf.groupMemberData
import com.taldera.common.protobuf.keyExchange
import com.taldera.common.protobuf.locationData
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Base class for the commands sent over the air to the network.
 */
abstract class SendToNetwork : RadioCommand(), RadioSerializable {
    /**
     * Time format used for the author timestamp
     */
    val timeStampFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)

    /**
     * The metadata for this command
     */
    abstract var commandMetaData: CommandMetaData

    /**
     * The header for this command
     */
    abstract val commandHeader: TalderaHeaderWrapper

    /**
     * Fragmentation result for the command
     */
    abstract val gripResult: GripResult

    /**
     * Joins the header's sender callsign and its timeStamp, read as epoch milliseconds and
     * rendered in UTC, with a newline between them. For a callsign ALPHA and a timeStamp of 0 it
     * yields ALPHA, a newline, then 1970-01-01T00:00:00.000Z. The trailing Z is a literal in
     * timeStampFormat, so it is correct only because the zone is fixed to UTC here.
     */
    val authorTimestamp: String
        get() = "${commandHeader.senderCallsign}\n${timeStampFormat.format(Instant.ofEpochMilli(commandHeader.timeStamp).atZone(ZoneOffset.UTC))}"

    /**
     * Data class to encode location data.
     *
     * @param how Defines how the device is getting it's location information
     * @param staleTime The length of time for which the location is good
     * @param lat The latitude of the device
     * @param long The longitude of the device
     * @param altitude The altitude of the device
     * @param team The color of the team
     * @param accuracy The location accuracy, default to 11 if not provided
     */
    data class Location(
        val how: String,
        val staleTime: Int,
        val lat: Double,
        val long: Double,
        val altitude: Double,
        val team: String,
        val accuracy: Int = 11,
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        override var commandMetaData: CommandMetaData = CommandMetaData(),
        override val commandHeader: TalderaHeaderWrapper,
        override val gripResult: GripResult = GripResult.Unknown,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : SendToNetwork(), RadioSerializable {

        /**
         * Recomputed on every read by a full, unencrypted serialization; _bytes is not consulted,
         * so each access builds a fresh array.
         */
        override val bytes get() = serializeToByteArray()

        /**
         * Builds the LocationData protobuf and returns its encoded bytes; serializeToByteArray
         * embeds them in a TalderaMessage, and Location.from reverses each field choice made here.
         */
        override fun serialize() =
            locationData {
                // Full precision: the accuracy travels in its own field, and parseLocationData reads
                // only 11-character geohashes without an altitude.
                this.coordinate = createLocationData(lat, long, altitude).toByteString()
                // takHow is written only when the how string maps to exactly true; a false or null
                // mapping clears the field, and from then reads the unset boolean as false.
                if (how.takHowToBoolean() == true) {
                    this.takHow = true
                } else {
                    clearTakHow()
                }
                // 11 is the constructor default and is left off the wire; from restores 11 when
                // the field is absent, so the value survives a round trip either way while the
                // common case costs no bytes.
                if (accuracy != 11) {
                    this.locationAccuracy = accuracy
                } else {
                    clearLocationAccuracy()
                }
                // A blank team clears the colour, but from substitutes CYAN for an absent colour,
                // so a blank team comes back as CYAN rather than blank.
                if (team.isNotBlank()) {
                    this.takTeamColor = team.toTakTeamColorEnum()
                } else {
                    clearTakTeamColor()
                }
                // staleTime is always written, even when zero; the receiver falls back to 0 only
                // when the field is missing altogether.
                this.locationSharingFrequency = staleTime

                // User metadata is dropped only when recipient UUID, sender UUID and sender
                // callsign are all blank; a nonzero senderGid on its own does not force it in,
                // though it is carried whenever the block is written. Every payload in this class
                // applies the same rule, and each from merges the block back with addUserMetaData
                // when present.
                if (commandHeader.recipientUUID.isBlank() && commandHeader.senderUUID.isBlank() && commandHeader.senderCallsign.isBlank()) {
                    clearUserMetadata()
                } else {
                    this.userMetadata = UserMetaData(
                        recipientUUID = commandHeader.recipientUUID,
                        senderUUID = commandHeader.senderUUID,
                        senderCallsign = commandHeader.senderCallsign,
                        senderGid = commandHeader.senderGid
                    ).toProtobuf()
                }
            }.toByteString()

        /**
         * encryptionFunction, when non-null, is passed to TalderaMessage.serialize together with
         * this payload and commandHeader; how and whether it is applied is decided there.
         */
        override fun serializeToByteArray(encryptionFunction: ((ByteArray, EncryptionParameters?, Long) -> ByteArray?)?): ByteArray {
            return TalderaMessage(commandHeader, this).serialize(encryptionFunction)
        }

        /**
         * Same framing with no encryption function; this is the form bytes returns.
         */
        override fun serializeToByteArray(): ByteArray {
            return TalderaMessage(commandHeader, this).serialize(null)
        }

        companion object {
            /**
             * Rebuilds a Location from a decoded LocationData. The coordinate bytes go through
             * parseLocationData, absent optional fields get defaults (staleTime 0, team CYAN,
             * accuracy 11), and messageType and gripResult are stored on the new instance.
             */
            fun from(
                locationProto: Protos.LocationData,
                headerWrapper: TalderaHeaderWrapper,
                messageType: GTMessageType,
                gripResult: GripResult
            ): Location {
                // The triple is read positionally as latitude, longitude, altitude, matching the
                // argument order serialize passes to createLocationData.
                val triple = parseLocationData(locationProto.coordinate.toByteArray())
                return Location(
                    how = locationProto.takHow.toTakHowString(),
                    staleTime = if (locationProto.hasLocationSharingFrequency()) locationProto.locationSharingFrequency else 0,
                    lat = triple.first,
                    long = triple.second,
                    altitude = triple.third,
                    team = if (locationProto.hasTakTeamColor()) locationProto.takTeamColor.toTakColorString() else "CYAN",
                    accuracy = if (locationProto.hasLocationAccuracy()) locationProto.locationAccuracy else 11,
                    commandHeader = if (locationProto.hasUserMetadata()) headerWrapper.addUserMetaData(locationProto.userMetadata) else headerWrapper,
                    commandMetaData = CommandMetaData(messageType),
                    gripResult = gripResult
                )
            }
        }
    }

    /**
     * This is a data class that encodes message or selection of text messages.
     *
     * @param text The text message to send in a text message
     * @param chatId A set of numbers chosen by the sender
     * @param chatMessageId A UUID passed through from TAK activities
     * @param conversationId A UUID passed through from TAK activities
     * @param conversationName The name of the conversation
     */
    data class ChatMessage(
        val text: String,
        val chatId: Int,
        val chatMessageId: String,
        val conversationId: String? = null,
        val conversationName: String? = null,
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        override var commandMetaData: CommandMetaData = CommandMetaData(),
        override val commandHeader: TalderaHeaderWrapper,
        override val gripResult: GripResult = GripResult.Unknown,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : SendToNetwork(), RadioSerializable {

        /**
         * As with Location, recomputed on each access with no encryption.
         */
        override val bytes get() = serializeToByteArray()

        companion object {
            const val MESSAGE_COMMAND_ENUM = 68

            // Absent optional identifiers come back as empty strings rather than null, even though
            // conversationId and conversationName default to null in the constructor; serialize
            // treats null and blank alike, so either form is omitted when re-sent.
            internal fun from(
                chatProto: Protos.ChatMessageData,
                headerWrapper: TalderaHeaderWrapper,
                messageType: GTMessageType,
                gripResult: GripResult
            ): ChatMessage {
                // chatMessageId is expanded only when present and non-empty, while conversationId
                // is expanded whenever present; both UUIDs travel in compressed byte form and are
                // restored with uncompressToUUIDString.
                return ChatMessage(
                    text = chatProto.message,
                    chatId = chatProto.takChatId,
                    chatMessageId = if (chatProto.hasTakMessageId() && chatProto.takMessageId.isNotEmpty()) chatProto.takMessageId.toByteArray().uncompressToUUIDString() else "",
                    conversationId = if (chatProto.hasTakConversationId()) chatProto.takConversationId.toByteArray().uncompressToUUIDString() else "",
                    conversationName = if (chatProto.hasTakConversationName()) chatProto.takConversationName else "",
                    commandHeader = if (chatProto.hasUserMetadata()) headerWrapper.addUserMetaData(chatProto.userMetadata) else headerWrapper,
                    commandMetaData = CommandMetaData(messageType),
                    gripResult = gripResult
                )
            }
        }

        /**
         * text and chatId are always written; the three TAK identifiers are written only when
         * non-blank and cleared otherwise.
         */
        override fun serialize() =
            chatMessageData {
                message = text
                takChatId = chatId
                if (!chatMessageId.isNullOrBlank()) {
                    // The UUID string is packed with UUIDStringToCompressedBytes, the inverse of
                    // the uncompressToUUIDString call in from, so a value that function cannot
                    // pack will not round-trip.
                    takMessageId = chatMessageId.UUIDStringToCompressedBytes().toByteString()
                } else {
                    clearTakMessageId()
                }
                if (!conversationId.isNullOrBlank()) {
                    takConversationId = conversationId.UUIDStringToCompressedBytes().toByteString()
                } else {
                    clearTakConversationId()
                }
                if (!conversationName.isNullOrBlank()) {
                    takConversationName = conversationName
                } else {
                    clearTakConversationName()
                }
                if (commandHeader.recipientUUID.isBlank() && commandHeader.senderUUID.isBlank() && commandHeader.senderCallsign.isBlank()) {
                    clearUserMetadata()
                } else {
                    userMetadata = UserMetaData(
                        recipientUUID = commandHeader.recipientUUID,
                        senderUUID = commandHeader.senderUUID,
                        senderCallsign = commandHeader.senderCallsign,
                        senderGid = commandHeader.senderGid
                    ).toProtobuf()
                }
            }.toByteString()

        override fun serializeToByteArray(encryptionFunction: ((ByteArray, EncryptionParameters?, Long) -> ByteArray?)?): ByteArray {
            return TalderaMessage(commandHeader, this).serialize(encryptionFunction)
        }

        override fun serializeToByteArray(): ByteArray {
            return TalderaMessage(commandHeader, this).serialize(null)
        }
    }

    /**
     * This is a data class that encodes the KeyExchange for encryption.
     *
     * @param name The name of the key
     * @param keyUuid The assigned keyUUID of the encryption session
     * @param salt The salt of the key exchange
     * @param initializationVectorCounter The IV counter
     * @param keydata The key exchange data of key exchange
     */
    data class EncryptionKeyExchangeData(
        val name: ByteArray,
        val keyUuid: ByteArray,
        val salt: ByteArray,
        val initializationVectorCounter: ByteArray,
        val keydata: ByteArray,
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        override var commandMetaData: CommandMetaData = CommandMetaData(),
        override val commandHeader: TalderaHeaderWrapper,
        override val gripResult: GripResult = GripResult.Unknown,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : SendToNetwork(), RadioSerializable {

        override val bytes get() = serializeToByteArray()

        companion object {
            // Copies the five byte fields out of KeyExchange without presence checks, so a field
            // missing on the wire yields an empty array. As ByteArray properties of a data class,
            // these fields are compared by reference, not by content, in the generated equals and
            // hashCode.
            internal fun from(
                encryptionProto: Protos.KeyExchange,
                headerWrapper: TalderaHeaderWrapper,
                messageType: GTMessageType,
                gripResult: GripResult
            ): EncryptionKeyExchangeData {
                return EncryptionKeyExchangeData(
                    name = encryptionProto.keyName.toByteArray(),
                    keyUuid = encryptionProto.keyUuid.toByteArray(),
                    salt = encryptionProto.keySalt.toByteArray(),
                    initializationVectorCounter = encryptionProto.keyInitializationVectorCounter.toByteArray(),
                    keydata = encryptionProto.keyData.toByteArray(),
                    commandHeader = if (encryptionProto.hasUserMetadata()) headerWrapper.addUserMetaData(encryptionProto.userMetadata) else headerWrapper,
                    commandMetaData = CommandMetaData(messageType),
                    gripResult = gripResult
                )
            }
        }

        /**
         * All five key fields are written unconditionally, so an empty array is sent as an empty
         * bytes field rather than left unset.
         */
        override fun serialize() =
            keyExchange {
                this.keyName = name.toByteString()
                // The this@ qualifier is needed because the KeyExchange builder has its own
                // keyUuid property, which an unqualified name would resolve to, assigning the
                // field to itself.
                this.keyUuid = this@EncryptionKeyExchangeData.keyUuid.toByteString()
                this.keySalt = salt.toByteString()
                this.keyInitializationVectorCounter = initializationVectorCounter.toByteString()
                this.keyData = keydata.toByteString()

                if (commandHeader.recipientUUID.isBlank() && commandHeader.senderUUID.isBlank() && commandHeader.senderCallsign.isBlank()) {
                    clearUserMetadata()
                } else {
                    this.userMetadata = UserMetaData(
                        recipientUUID = commandHeader.recipientUUID,
                        senderUUID = commandHeader.senderUUID,
                        senderCallsign = commandHeader.senderCallsign,
                        senderGid = commandHeader.senderGid
                    ).toProtobuf()
                }
            }.toByteString()

        override fun serializeToByteArray(encryptionFunction: ((ByteArray, EncryptionParameters?, Long) -> ByteArray?)?): ByteArray {
            return TalderaMessage(commandHeader, this).serialize(encryptionFunction)
        }

        override fun serializeToByteArray(): ByteArray {
            return TalderaMessage(commandHeader, this).serialize(null)
        }
    }

    /**
     * A file payload. Its ordinary form embeds the contents in FileData inside a TalderaMessage.
     * For names whose extension is in partialFileExtensions, serializeToByteArray instead emits a
     * marker-framed, byte-stuffed header message followed by the raw file bytes. Unlike the other
     * payloads, commandHeader defaults to an empty wrapper.
     */
    data class GripFile(
        val data: ByteArray,
        val fileName: String,
        val partialData: Boolean,
        val numberOfSegments: Int,
        val senderGid: Long = 0L,
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        override var commandMetaData: CommandMetaData = CommandMetaData(),
        override val commandHeader: TalderaHeaderWrapper = TalderaHeaderWrapper(),
        override val gripResult: GripResult = GripResult.Unknown,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1,
    ) : SendToNetwork(), RadioSerializable {
        override val bytes get() = serializeToByteArray()

        override fun toString(): String {
            return "filename=$fileName, numberOfSegments=$numberOfSegments, partialData=$partialData" +
                ", commandMetaData=$commandMetaData, commandHeader=$commandHeader" +
                ", gripResult=$gripResult, data=$data\n"
        }

        /**
         * Ordinary encoding: the whole contents are copied into fileContents next to the name and
         * user metadata.
         */
        override fun serialize() =
            fileData {
                this.fileContents = ByteString.copyFrom(data)
                this.fileName = this@GripFile.fileName

                if (commandHeader.recipientUUID.isBlank() && commandHeader.senderUUID.isBlank() && commandHeader.senderCallsign.isBlank()) {
                    clearUserMetadata()
                } else {
                    this.userMetadata = UserMetaData(
                        recipientUUID = commandHeader.recipientUUID,
                        senderUUID = commandHeader.senderUUID,
                        senderCallsign = commandHeader.senderCallsign,
                        senderGid = commandHeader.senderGid
                    ).toProtobuf()
                }
            }.toByteString()

        override fun serializeToByteArray(encryptionFunction: ((ByteArray, EncryptionParameters?, Long) -> ByteArray?)?): ByteArray {
            // The ext group captures the final dot and extension only when the whole name is word
            // characters followed by one extension. photo.jpg gives .jpg, while my.photo.jpg,
            // my-photo.jpg and a name without an extension do not match, leaving null, which
            // partialFileExtensions never contains. The match is case-sensitive, so IMG.JPG takes
            // the ordinary path.
            val fileExtension = partialFileRegex.find(fileName)?.groups?.get("ext")?.value
            // The split path runs only when the header has no encryption parameters. Encrypted
            // sends always go through TalderaMessage, and encryptionFunction is applied only
            // there.
            if (commandHeader.encryptionParameters == null && partialFileExtensions.contains(fileExtension)) {
                // Send the file metadata without contents, stuffed and framed by a marker, followed by the raw file bytes
                val fileDataNoContent =
                    fileData {
                        // The metadata message repeats the userMetadata rule of serialize, so the
                        // identity carried is the same in both forms.
                        if (commandHeader.recipientUUID.isBlank() && commandHeader.senderUUID.isBlank() && commandHeader.senderCallsign.isBlank()) {
                            clearUserMetadata()
                        } else {
                            this.userMetadata = UserMetaData(
                                recipientUUID = commandHeader.recipientUUID,
                                senderUUID = commandHeader.senderUUID,
                                senderCallsign = commandHeader.senderCallsign,
                                senderGid = commandHeader.senderGid
                            ).toProtobuf()
                        }
                        this.fileName = this@GripFile.fileName
                        // The contents are cleared because they follow the framed message as raw
                        // bytes instead of travelling inside the protobuf.
                        clearFileContents()
                    }
                val talderaMessageNoContent =
                    talderaMessage {
                        // The header is embedded directly with toProtobuf, bypassing
                        // TalderaMessage.serialize, so no encryption function touches this form.
                        this.header = commandHeader.toProtobuf()
                        this.messageData = fileDataNoContent.toByteArray().toByteString()
                    }
                // This cannot be empty when first() is called below: the split path needs a name
                // matching partialFileRegex, so fileName is non-empty and the embedded FileData
                // has at least that field. Choosing a marker other than the first byte keeps the
                // opening marker from being followed at once by a stuffed marker pair.
                val gmSerialized = talderaMessageNoContent.toByteArray()
                // Use a marker byte that differs from the first byte of the serialized message
                val stuffMarker: Byte = if (gmSerialized.first() == (-2).toByte()) (-1).toByte() else (-2).toByte()
                // Layout: marker, stuffed message, marker, file bytes. With marker -2 (0xFE) and a
                // message 0A FE 12, the output starts FE 0A FE FE 12 FE and then carries the data
                // unchanged. A doubled marker stands for one literal byte, and a single marker
                // ends the message.
                return byteArrayOf(stuffMarker) + stuffProtoData(stuffMarker, gmSerialized) + stuffMarker + data
            }
            // Otherwise, use normal serialization
            return TalderaMessage(commandHeader, this).serialize(encryptionFunction)
        }

        override fun serializeToByteArray(): ByteArray {
            // Unlike the overload taking an encryption function, this one does not check
            // commandHeader.encryptionParameters, so a matching image name always takes the split
            // path here, even when the header carries encryption parameters.
            val fileExtension = partialFileRegex.find(fileName)?.groups?.get("ext")?.value
            if (partialFileExtensions.contains(fileExtension)) {
                // Send the file metadata without contents, stuffed and framed by a marker, followed by the raw file bytes
                val fileDataNoContent =
                    fileData {
                        if (commandHeader.recipientUUID.isBlank() && commandHeader.senderUUID.isBlank() && commandHeader.senderCallsign.isBlank()) {
                            clearUserMetadata()
                        } else {
                            this.userMetadata = UserMetaData(
                                recipientUUID = commandHeader.recipientUUID,
                                senderUUID = commandHeader.senderUUID,
                                senderCallsign = commandHeader.senderCallsign,
                                senderGid = commandHeader.senderGid
                            ).toProtobuf()
                        }
                        this.fileName = this@GripFile.fileName
                        clearFileContents()
                    }
                val talderaMessageNoContent =
                    talderaMessage {
                        this.header = commandHeader.toProtobuf()
                        // fileDataNoContent.toByteString() yields the same bytes as the
                        // toByteArray().toByteString() form used in the other overload.
                        this.messageData = fileDataNoContent.toByteString()
                    }
                val gmSerialized = talderaMessageNoContent.toByteArray()
                // Use a marker byte that differs from the first byte of the serialized message
                val stuffMarker: Byte = if (gmSerialized.first() == (-2).toByte()) (-1).toByte() else (-2).toByte()
                return byteArrayOf(stuffMarker) + stuffProtoData(stuffMarker, gmSerialized) + stuffMarker + data
            }
            // Otherwise, use normal serialization
            return TalderaMessage(commandHeader, this).serialize(null)
        }

        /**
         * Escapes the message by doubling every occurrence of stuffingByte and copying all other
         * bytes as they are. The output length is the input length plus one for each marker
         * occurrence, and an empty input gives an empty array.
         */
        private fun stuffProtoData(stuffingByte: Byte, protoData: ByteArray): ByteArray {
            var ret = byteArrayOf()
            for (byte in protoData) {
                if (byte == stuffingByte) {
                    ret += stuffingByte
                }
                ret += byte
            }
            return ret
        }

        private fun ByteArray.extractStuffedProtoData(): Pair<ByteArray, ByteArray?> {
            if (this.isEmpty()) {
                return Pair(this, null)
            }
            val byteArrayAsList = this.toMutableList()
            // Extract marker byte
            val stuffMarker = byteArrayAsList.removeAt(0)
            // Run through byte array to get rid of doubled up stuffing bytes
            for (i in 0 until byteArrayAsList.size - 1) {
                val byte = byteArrayAsList[i]
                if (byte == stuffMarker && stuffMarker == byteArrayAsList[i + 1]) {
                    // If found doubled up stuff marker, remove one instance of that byte
                    byteArrayAsList.removeAt(i + 1)
                } else if (byte == stuffMarker) {
                    // If found single stuff marker byte, split file contents from proto data
                    val fileData = byteArrayAsList.subList(i + 1, byteArrayAsList.size).toByteArray()
                    val protoData = byteArrayAsList.subList(0, i).toByteArray()
                    return Pair(protoData, fileData)
                }
            }
            return Pair(byteArrayAsList.toByteArray(), null)
        }

        companion object {
            /**
             * partialData is true only for an UnsuccessfulPartialData result. senderGid comes from
             * originGid for GripFullData and PartiallyAssembledFile and is 0 otherwise, and
             * numberOfSegments is always 0 on this path. The contents are whatever fileContents
             * holds in the decoded protobuf.
             */
            fun parseFromProtobuf(
                protobuf: Protos.FileData,
                gripResult: GripResult,
                header: TalderaHeaderWrapper,
                messageType: GTMessageType
            ): GripFile {
                return GripFile(
                    data = protobuf.fileContents.toByteArray(),
                    fileName = protobuf.fileName,
                    partialData = (gripResult is GripResult.UnsuccessfulPartialData),
                    numberOfSegments = 0,
                    senderGid = when (gripResult) {
                        is GripResult.GripFullData -> gripResult.originGid.toLong()
                        is GripResult.PartiallyAssembledFile -> gripResult.originGid.toLong()
                        else -> 0L
                    },
                    commandHeader = if (protobuf.hasUserMetadata()) header.addUserMetaData(protobuf.userMetadata) else header,
                    commandMetaData = CommandMetaData(messageType),
                    gripResult = gripResult
                )
            }

            /**
             * Lower-case extensions with their leading dot, compared against the ext group of
             * partialFileRegex; membership decides whether a file uses the split framing.
             */
            val partialFileExtensions = listOf(".jpg", ".jpeg", ".jpe", ".jif", ".jfif", ".jfi", ".png")
            /**
             * The dollar sign is escaped inside the Kotlin string so it reaches the regex as an
             * end anchor rather than starting a string template.
             */
            val partialFileRegex = "^\\w+(?<ext>[.]\\w+)\$".toRegex()
        }
    }

    /**
     * A shared frequency reference. This is used to contain the necessary information to connect
     * a handset to a particular shared frequency
     */
    data class SharedFrequency(
        val uuid: String,
        val name: String,
        val powerSetting: PowerLevel,
        val bandwidthSetting: FrequencyBandwidth,
        val useOnly: Boolean,
        val frequencyChannels: List<FrequencyChannel>,
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        override var commandMetaData: CommandMetaData = CommandMetaData(),
        override val commandHeader: TalderaHeaderWrapper,
        override val gripResult: GripResult = GripResult.Unknown,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : SendToNetwork(), RadioSerializable {

        override val bytes: ByteArray
            get() = serializeToByteArray()

        companion object {
            // The uuid arrives compressed and is expanded. PowerLevel.from and
            // FrequencyBandwidth.from map back the raw values that serialize writes through power
            // and bandwidth. useOnly is read from shareable and each channel's controlChannel from
            // its own field, both defaulting to false when absent, and channel order is kept.
            internal fun from(
                frequencyProto: Protos.FrequencyData,
                headerWrapper: TalderaHeaderWrapper,
                messageType: GTMessageType,
                gripResult: GripResult
            ): SharedFrequency {
                return SharedFrequency(
                    uuid = frequencyProto.uuid.toByteArray().uncompressToUUIDString(),
                    name = frequencyProto.name,
                    powerSetting = PowerLevel.from(frequencyProto.powerSetting),
                    bandwidthSetting = FrequencyBandwidth.from(frequencyProto.bandwidthSetting),
                    useOnly = if (frequencyProto.hasShareable()) frequencyProto.shareable else false,
                    frequencyChannels = frequencyProto.channelDataList.map { channel ->
                        FrequencyChannel(
                            frequencyInHz = channel.frequencyInHz,
                            isControlChannel = if (channel.hasControlChannel()) channel.controlChannel else false
                        )
                    },
                    commandHeader = if (frequencyProto.hasUserMetadata()) headerWrapper.addUserMetaData(frequencyProto.userMetadata) else headerWrapper,
                    commandMetaData = CommandMetaData(messageType),
                    gripResult = gripResult
                )
            }
        }

        override fun serialize() =
            frequencyData {
                this.uuid = this@SharedFrequency.uuid.UUIDStringToCompressedBytes().toByteString()
                this.name = this@SharedFrequency.name
                this.powerSetting = this@SharedFrequency.powerSetting.power
                this.bandwidthSetting = this@SharedFrequency.bandwidthSetting.bandwidth

                // useOnly travels in the field named shareable and is written only when true;
                // false is expressed by leaving it unset, which from reads back as false.
                if (useOnly) {
                    this.shareable = useOnly
                } else {
                    clearShareable()
                }

                val savedFrequencyChannelData = frequencyChannels.map { frequencyChannel ->
                    frequencyChannelData {
                        this.frequencyInHz = frequencyChannel.frequencyInHz
                        // Only control channels carry the flag; every other channel sends just its
                        // frequency.
                        if (frequencyChannel.isControlChannel) {
                            this.controlChannel = frequencyChannel.isControlChannel
                        } else {
                            clearControlChannel()
                        }
                    }
                }
                // Channels are appended in list order, and the receiver's map over channelDataList
                // keeps that order.
                this.channelData.addAll(savedFrequencyChannelData)

                if (commandHeader.recipientUUID.isBlank() && commandHeader.senderUUID.isBlank() && commandHeader.senderCallsign.isBlank()) {
                    clearUserMetadata()
                } else {
                    this.userMetadata = UserMetaData(
                        recipientUUID = commandHeader.recipientUUID,
                        senderUUID = commandHeader.senderUUID,
                        senderCallsign = commandHeader.senderCallsign,
                        senderGid = commandHeader.senderGid
                    ).toProtobuf()
                }
            }.toByteString()

        override fun serializeToByteArray(encryptionFunction: ((ByteArray, EncryptionParameters?, Long) -> ByteArray?)?): ByteArray {
            return TalderaMessage(commandHeader, this).serialize(encryptionFunction)
        }

        override fun serializeToByteArray(): ByteArray {
            return TalderaMessage(commandHeader, this).serialize(null)
        }

        /**
         * One channel of a shared frequency: its frequency in hertz and whether it is the control
         * channel.
         */
        data class FrequencyChannel(
            val frequencyInHz: Int,
            val isControlChannel: Boolean,
        )
    }

    /**
     * Any data that can be encrypted for sending over the network.
     */
    data class AnyNetworkMessage(
        val data: ByteArray = byteArrayOf(),
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        override var commandMetaData: CommandMetaData = CommandMetaData(),
        override val commandHeader: TalderaHeaderWrapper,
        override val gripResult: GripResult = GripResult.Unknown,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : SendToNetwork(), RadioSerializable {

        companion object {
            const val ANY_MESSAGE_COMMAND_ENUM = 0x4C

            /**
             * Copies transmittedData out unchanged. The parameter order differs from the other
             * payloads' from functions: here gripResult comes before messageType.
             */
            internal fun parseFrom(
                parseData: Protos.AnyMessage,
                headerWrapper: TalderaHeaderWrapper,
                gripResult: GripResult,
                messageType: GTMessageType
            ): AnyNetworkMessage {
                return AnyNetworkMessage(
                    data = parseData.transmittedData.toByteArray(),
                    commandHeader = if (parseData.hasUserMetadata()) headerWrapper.addUserMetaData(parseData.userMetadata) else headerWrapper,
                    commandMetaData = CommandMetaData(messageType),
                    gripResult = gripResult
                )
            }
        }

        /**
         * The opaque bytes are written as-is as transmittedData next to the usual user metadata;
         * an empty data array is sent as an empty field.
         */
        override fun serialize() =
            anyMessage {
                if (commandHeader.recipientUUID.isBlank() && commandHeader.senderUUID.isBlank() && commandHeader.senderCallsign.isBlank()) {
                    clearUserMetadata()
                } else {
                    this.userMetadata = UserMetaData(
                        recipientUUID = commandHeader.recipientUUID,
                        senderUUID = commandHeader.senderUUID,
                        senderCallsign = commandHeader.senderCallsign,
                        senderGid = commandHeader.senderGid
                    ).toProtobuf()
                }
                this.transmittedData = data.toByteString()
            }.toByteString()

        override fun serializeToByteArray(encryptionFunction: ((ByteArray, EncryptionParameters?, Long) -> ByteArray?)?): ByteArray {
            return TalderaMessage(commandHeader, this).serialize(encryptionFunction)
        }

        override fun serializeToByteArray(): ByteArray {
            return TalderaMessage(commandHeader, this).serialize(null)
        }

        override val bytes: ByteArray
            get() = serializeToByteArray()
    }

    /**
     * A data class to encapsulate a Group and its members
     */
    data class Group(
        val groupGid: Long,
        val title: String,
        val members: List<GMGroupMember>,
        val isInvite: Boolean = true,
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        override var commandMetaData: CommandMetaData = CommandMetaData(),
        override val commandHeader: TalderaHeaderWrapper,
        override val gripResult: GripResult = GripResult.Unknown,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : SendToNetwork(), RadioSerializable {

        override val bytes: ByteArray
            get() = serializeToByteArray()

        /**
         * Only title, groupGid, each member's compressed uid and the user metadata are written;
         * isInvite is not part of the payload.
         */
        override fun serialize() =
            groupData {
                this.title = this@Group.title
                this.groupGid = this@Group.groupGid
                this.groupMembers.addAll(
                    members.map { member ->
                        groupMemberData {
                            // Each uid is packed with UUIDStringToCompressedBytes, the inverse of
                            // the expansion in from; members are written in list order.
                            this.uuid = member.uid.UUIDStringToCompressedBytes().toByteString()
                        }
                    }
                )
                if (commandHeader.recipientUUID.isBlank() && commandHeader.senderUUID.isBlank() && commandHeader.senderCallsign.isBlank()) {
                    clearUserMetadata()
                } else {
                    this.userMetadata = UserMetaData(
                        recipientUUID = commandHeader.recipientUUID,
                        senderUUID = commandHeader.senderUUID,
                        senderCallsign = commandHeader.senderCallsign,
                        senderGid = commandHeader.senderGid
                    ).toProtobuf()
                }
            }.toByteString()

        override fun serializeToByteArray(encryptionFunction: ((ByteArray, EncryptionParameters?, Long) -> ByteArray?)?): ByteArray {
            return TalderaMessage(commandHeader, this).serialize(encryptionFunction)
        }

        override fun serializeToByteArray(): ByteArray {
            return TalderaMessage(commandHeader, this).serialize(null)
        }

        companion object {
            /**
             * isInvite comes from the header's messageTypeWrapper, not from the payload, and is
             * true only for GROUP_INVITE, so the flag survives a round trip only if the header's
             * message type agrees with it. An absent groupGid becomes 0 and an absent title an
             * empty string. Each member is rebuilt from its expanded uid with an empty string as
             * the second argument.
             */
            internal fun from(
                groupProto: Protos.GroupData,
                headerWrapper: TalderaHeaderWrapper,
                messageType: GTMessageType,
                gripResult: GripResult
            ): Group {
                return Group(
                    groupGid = if (groupProto.hasGroupGid()) groupProto.groupGid else 0L,
                    title = if (groupProto.hasTitle()) groupProto.title else "",
                    members = groupProto
                        .groupMembersList
                        .map { member ->
                            GMGroupMember(member.uuid.toByteArray().uncompressToUUIDString(), "")
                        },
                    isInvite = headerWrapper.messageTypeWrapper == MessageTypeWrapper.GROUP_INVITE,
                    commandHeader = if (groupProto.hasUserMetadata()) headerWrapper.addUserMetaData(groupProto.userMetadata) else headerWrapper,
                    commandMetaData = CommandMetaData(messageType),
                    gripResult = gripResult
                )
            }
        }
    }
}
