package com.taldera.radio.sdk.legacy.sdk.frequency

import app.logging.LogLevel
import app.logging.logMessage
import java.io.Serializable
import java.math.BigDecimal
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Throws GTInvalidFrequencyChannelException for a frequency the validator rejects, unless
 * skipValidation is true.
 */
class GTFrequencyChannel(
    val frequencyHz: Int,
    var isControlChannel: Boolean,
    skipValidation: Boolean = false
) : Serializable, Comparable<GTFrequencyChannel> {

    init {
        if (!skipValidation && !GTFrequencyValidator.isValidFrequency(frequencyHz)) {
            throw GTInvalidFrequencyChannelException(
                String.format(Locale.US, "Frequency %dhz is not considered to be a valid frequency", frequencyHz))
        }
    }

    override fun toString(): String {
        return String.format(Locale.US, "Frequency: %dhz isControlChannel: %s", this.frequencyHz, if (this.isControlChannel) "YES" else "NO")
    }

    /**
     * Convenience constructor taking the frequency in MHz.
     * Validates the frequency unless skipValidation is set.
     */
     constructor(frequencyMhz: Double, isControlChannel: Boolean, skipValidation: Boolean = false) : this(convertMhzToHz(frequencyMhz), isControlChannel, skipValidation)

    /**
     * Does not pass skipValidation, so copying an unvalidated channel can throw.
     */
    constructor(frequencyChannel: GTFrequencyChannel) : this(frequencyChannel.frequencyHz, frequencyChannel.isControlChannel) {

    }

    //Orders frequency channels by frequency
    override fun compareTo(other: GTFrequencyChannel): Int {
        // Only frequency is compared, so two channels at the same Hz with different control flags
        // compare as 0.
        return this.frequencyHz.compareTo(other.frequencyHz)
    }

    /**
     * Integer division drops the remainder: 146520500 Hz gives 146520 kHz.
     */
    val frequencyKhz: Int
        get() = this.frequencyHz / 1000

    val frequencyMhz: Double
        get() = GTFrequencyChannel.convertHzToMhz(this.frequencyHz)

    fun isValid(): Boolean {
        return GTFrequencyValidator.isValidFrequency(this.frequencyHz)
    }

    /**
     * Constructor to create a new GTFrequencyChannel from JSON
     *
     * @param jsonObject A valid JSON Object with a frequency channel in it
     */
    constructor(jsonObject: JSONObject) : this(jsonObject.optDouble("mhz"), jsonObject.optBoolean("is_control_channel")) {}

    /**
     * Creates a JSON Object representation of this GTFrequencyChannel
     *
     * @return A valid JSON Object representation of this GTFrequencyChannel
     */
    fun toJSONObject(): JSONObject {
        val json = JSONObject()
        try {
            // MHz is rounded to 5 decimals with HALF_DOWN, so 146520005 Hz is written as 146.52
            // and reads back as 146520000 Hz.
            json.put("mhz", this.frequencyMhz)
            json.put("is_control_channel", this.isControlChannel)
            // Always written as true, and the JSON constructor never reads it.
            json.put("allows_mesh", true)
        } catch (e: JSONException) {
            logMessage(LogLevel.ERROR, "GTFrequencyChannel", e.toString())
        }

        return json
    }
    companion object {
        /**
         * Convert from Mhz to Hz
         *
         * @param mhz Mhz that we want to convert to Hz
         * @return frequency in Hz
         */
        @JvmStatic
        fun convertMhzToHz(mhz: Double): Int {
            // toInt truncates toward zero, turns NaN (a missing "mhz" key) into 0 and clamps
            // values beyond the Int range.
            return (mhz * 1000000).toInt()
        }

        /**
         * Convert from Hz to Mhz.
         *
         * @param frequencyHz Hz that we would like to convert to Mhz
         * @return frequency in Mhz
         */
        @JvmStatic
        fun convertHzToMhz(frequencyHz: Int): Double {
            // Dividing by a power of ten always terminates, so divide without a rounding mode
            // cannot throw here.
            return BigDecimal(frequencyHz).divide(BigDecimal(1000000)).setScale(5, BigDecimal.ROUND_HALF_DOWN).toDouble()
        }

        @JvmStatic
        fun convertJsonArrayToFrequencyChannelList(frequencyChannelsJsonArray: JSONArray?): List<GTFrequencyChannel> {
            // A null array gives an empty list.
            frequencyChannelsJsonArray?.let {
                val frequencyList = ArrayList<GTFrequencyChannel>(it.length())

                for (i in 0 until it.length()) {
                    // Entries that are not objects or that fail validation are logged and skipped,
                    // so the result can be shorter than the array.
                    try {
                        val channelJson = it.getJSONObject(i)
                        try {
                            val frequencyChannel = GTFrequencyChannel(channelJson)
                            frequencyList.add(frequencyChannel)
                        } catch (e: GTInvalidFrequencyChannelException) {
                            logMessage(LogLevel.ERROR, "GTFrequencyChannel", e.toString())
                        }
                    } catch (e: JSONException) {
                        logMessage(LogLevel.ERROR, "GTFrequencyChannel", e.toString())
                    }
                }

                return frequencyList
            }
            return emptyList()
        }

        /**
         * Convert a list of GTFrequencyChannels into a JSON Array of those frequencies
         *
         * @param frequencyChannels List of GTFrequencyChannel Objects
         * @return A JSON Array of frequency channels
         */
        @JvmStatic
        fun convertFrequencyListToJsonArray(frequencyChannels: List<GTFrequencyChannel>): JSONArray {
            val json = JSONArray()

            for (gtFrequencyChannel in frequencyChannels) {
                json.put(gtFrequencyChannel.toJSONObject())
            }

            return json
        }

        /**
         * Use this method to check if two lists of frequency channels match channel by channel.
         * This mean that each channel in the left list checks against the same index in the right list.
         * This will not check to see if two of the same channels are present in any of the lists.
         * It will also not check to see if one channel is present in one list but not the other.
         *
         * Channels are compared by frequency and control channel flag.
         *
         * @param listA  First channel list
         * @param listB Second channel list
         * @return true if equals false otherwise
         */
        @JvmStatic
        fun channelListsMatch(listA: List<GTFrequencyChannel>, listB: List<GTFrequencyChannel>): Boolean {
            // The size check keeps listB[i] in range in the loop below.
            if (listA.size != listB.size) {
                //We couldn't possibly have two frequency channel lays with a different number of frequency channels and still be a match
                return false
            }

            for (i in listA.indices) {
                val leftSideChannel = listA[i]
                val rightSideChannel = listB[i]

                if (leftSideChannel.frequencyHz != rightSideChannel.frequencyHz || leftSideChannel.isControlChannel != rightSideChannel.isControlChannel) {
                    return false
                }
            }

            return true
        }

        /**
         * Create a deep copy of the frequency channel list
         *
         * @param frequencyChannels list to create the copy of
         * @return deep copy of the channel
         */
        @JvmStatic
        fun createDeepCopy(frequencyChannels: List<GTFrequencyChannel>): List<GTFrequencyChannel> {
           // Rebuilds through the validating constructor, so an unvalidated channel can throw
           // here.
           return frequencyChannels.map { GTFrequencyChannel(it.frequencyHz, it.isControlChannel) }
        }

        /**
         * Sort the list of frequency channels.
         * Note that this sort will place the control channels first and sort them,
         * followed by the other channels that will also be sorted.
         *
         * @param frequencyChannels List of frequency channels to sort
         * @return sorted List of frequency channels
         */
        @JvmStatic
        fun sortFrequencyChannels(frequencyChannels: List<GTFrequencyChannel>): List<GTFrequencyChannel> {
            // sorted() is stable, so channels with equal Hz keep their input order. The input list
            // is not changed.
            val newControlChannels = frequencyChannels.filter { it.isControlChannel }.sorted()
            val newNormalChannels = frequencyChannels.filter { !it.isControlChannel }.sorted()
            return newControlChannels + newNormalChannels
        }
    }
}
