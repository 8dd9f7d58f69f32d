package com.taldera.radio.sdk.common.models.radio

import com.taldera.common.models.RadioCommand
import com.taldera.radio.sdk.legacy.sdk.session.properties.GTNetMackMode
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties
import app.radio.RadioManager
import kotlinx.coroutines.runBlocking

// The network MAC mode and emergency beacon state properties build their bytes lazily
// with the radio command builder and cache them in _bytes.
sealed class SendToRadio(messageId: Int = 0, creationDate: Long = System.currentTimeMillis()) : RadioCommand(messageId = messageId, creationDate = creationDate){

    data class NetworkMacMode @JvmOverloads constructor(val networkMacMode: Int = 0,
                                val backPressure: Int = 1,
                                val backOffMethod: Int = 3,
                                override var messageId: Int = 0,
                                override val creationTime: Long = System.currentTimeMillis(),
                                override val action: PropertyAction = PropertyAction.SET,
                                private var _bytes: ByteArray? = null,
                                override val sequenceId: Int = -1) : Property(propertyType = null) {

        constructor(action: PropertyAction) : this(messageId = 0, action = action)

        /**
         * Bytes are built once and cached in _bytes, so later calls skip the command builder.
         * copy() carries the cache over, so a copy with new field values still returns the old
         * bytes unless _bytes = null is passed.
         */
        override fun getBytes(): ByteArray? {
            return when {
                action == PropertyAction.SET -> {
                    _bytes ?:
                    runBlocking {
                        // GTNetMackMode takes backPressure and backOffMethod before the mode,
                        // unlike this class's parameter order.
                        val packet = RadioManager.commandBuilder.setNetworkMacMode(GTNetMackMode(backPressure, backOffMethod, networkMacMode))
                        set_bytes(packet.payload)
                        // Throws NullPointerException if the packet payload is null.
                        return@runBlocking get_bytes()!!
                    }
                }
                else -> {
                    _bytes ?:
                    runBlocking {
                        val packet = RadioManager.commandBuilder.getNetworkMacMode()
                        set_bytes(packet.payload)
                        return@runBlocking get_bytes()!!
                    }
                }

            }
        }

        override fun get_bytes(): ByteArray? = _bytes

        override fun set_bytes(bytes: ByteArray?) {
            this._bytes = bytes
        }
    }

    data class EmergencyBeaconState(val beaconState: Properties.GTOnOffState = Properties.GTOnOffState.OFF,
                              override var messageId: Int = 0,
                              override val creationTime: Long = System.currentTimeMillis(),
                              override val action: PropertyAction = PropertyAction.SET,
                              private var _bytes: ByteArray? = null,
                              override val sequenceId: Int = -1) : Property(propertyType = null) {
        /**
         * Same caching as NetworkMacMode: built once, kept in _bytes and carried over by copy().
         */
        override fun getBytes(): ByteArray? {
            return when {
                action == PropertyAction.SET -> {
                    _bytes ?:
                    runBlocking {
                        val packet = RadioManager.commandBuilder.setEmergencyBeaconState(beaconState)
                        set_bytes(packet.payload)
                        return@runBlocking get_bytes()!!
                    }
                }
                else -> {
                    _bytes ?:
                    runBlocking {
                        val packet = RadioManager.commandBuilder.getEmergencyBeaconState()
                        set_bytes(packet.payload)
                        return@runBlocking get_bytes()!!
                    }
                }

            }
        }

        override fun get_bytes(): ByteArray? = _bytes

        override fun set_bytes(bytes: ByteArray?) {
            this._bytes = bytes
        }
    }

}
