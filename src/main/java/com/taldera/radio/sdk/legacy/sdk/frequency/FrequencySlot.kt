package com.taldera.radio.sdk.legacy.sdk.frequency

import app.logging.LogLevel
import app.logging.logMessage
import java.io.Serializable
import java.util.Locale
import java.util.Random
import org.json.JSONException
import org.json.JSONObject

/**
 * Two slots are equal when their ids match; hasSameInfo compares the content. Changes to name,
 * callSign, channels and power notify the listener, but changes to id, deviation and isUseOnly do
 * not.
 */
class FrequencySlot : Serializable {

    var name: String = ""
        set(name) {
            if (field != name) {
                field = name
                notifyListener()
            }
        }
    var frequencyChannels: MutableList<GTFrequencyChannel> = ArrayList()
        set(frequencyChannels) {
            // Lists are compared index by index on frequency and control flag. When they match,
            // the new list is not stored, so later edits to the passed list do not reach this
            // slot.
            if (!GTFrequencyChannel.channelListsMatch(frequencyChannels, field)) {
                field = frequencyChannels
                notifyListener()
            }
        }
    var id: String
    var maxPowerWatts: Double
    var deviation: Int
    var isUseOnly: Boolean
    var bandwidth: GTBandwidth
        private set
    var callSign: String = ""
        set(callSign) {
            if (field != callSign) {
                field = callSign
                notifyListener()
            }
        }
    var hasLocalModifications: Boolean = false

    /* Listener notified whenever this slot is modified */
    private var changeListener: FrequencySlotChangeListener? = null

    constructor() {
        this.id = createRandomId()
        this.maxPowerWatts = 2.0
        this.name = ""
        this.callSign = ""
        this.frequencyChannels = ArrayList()
        this.isUseOnly = true
        this.deviation = 2
        // Must follow the deviation assignment because setBandwidth reads it. Deviation 2 gives
        // BANDWIDTH_11_8.
        this.bandwidth = setBandwidth()
        this.hasLocalModifications = false
    }

    /**
     * When no bandwidth matches deviation, this.bandwidth is left as is and only the returned
     * BANDWIDTH_11_8 carries the default, so constructors assign the result.
     */
    fun setBandwidth(): GTBandwidth {
        for (bandwidth in GTBandwidth.values()) {
            if (bandwidth.value == this.deviation) {
                logMessage(LogLevel.DEBUG, "FrequencySlot", "Setting bandwidth " + this.deviation)
                this.bandwidth = bandwidth
                return bandwidth
            }
        }
        // Default.
        return GTBandwidth.BANDWIDTH_11_8
    }

    /**
     * A simple copy constructor.
     * Creates a deep copy so you don't have to worry about anything being by reference in the underlying model.
     *
     * @param frequencySlot A frequency slot that we would like to copy.
     */
    constructor(frequencySlot: FrequencySlot) {
        // The copy starts with no listener and with hasLocalModifications cleared.
        this.id = frequencySlot.id
        this.name = frequencySlot.name
        this.callSign = frequencySlot.callSign
        this.maxPowerWatts = frequencySlot.maxPowerWatts
        this.deviation = frequencySlot.deviation
        this.bandwidth = setBandwidth()
        this.hasLocalModifications = false
        this.isUseOnly = frequencySlot.isUseOnly
        this.changeListener = null
        this.frequencyChannels = ArrayList()
        for (c in frequencySlot.frequencyChannels) {
            // Each channel is rebuilt through the validating constructor, so a channel created
            // with skipValidation that fails validation throws here.
            this.frequencyChannels.add(GTFrequencyChannel(c))
        }
    }

    /**
     * Constructor to create a new frequency slot from JSON
     *
     * @param jsonObject A valid JSON Object
     */
    constructor(jsonObject: JSONObject) {
        this.id = jsonObject.optString("id")
        this.name = jsonObject.optString("name")
        this.callSign = jsonObject.optString("call_sign")
        // Missing keys give "" for strings, NaN for max_power_watts and 0 for deviation. Deviation
        // 0 matches no bandwidth, so bandwidth becomes BANDWIDTH_11_8 while deviation stays 0.
        this.maxPowerWatts = jsonObject.optDouble("max_power_watts")
        this.deviation = jsonObject.optInt("deviation")
        this.bandwidth = setBandwidth()
        // A missing channel_list gives an empty list, and entries that fail parsing or validation
        // are dropped.
        this.frequencyChannels = GTFrequencyChannel.convertJsonArrayToFrequencyChannelList(jsonObject.optJSONArray("channel_list")).toMutableList()
        this.hasLocalModifications = jsonObject.optBoolean("has_local_modifications", false)
        this.isUseOnly = jsonObject.optBoolean("is_use_only", true)

    }

    /**
     * Helper to unwrap the change listener and notify it
     */
    fun notifyListener() {
        // Read once into a local so the null check and the call see the same listener.
        val listener = this.changeListener
        listener?.onFreqSlotModified()
    }

    /**
     * Add a new GTFrequencyChannel to our ArrayList of Frequency Channels
     *
     * @param frequencyChannel new GTFrequencyChannel to add
     */
    fun addNewChannel(frequencyChannel: GTFrequencyChannel) {
        this.frequencyChannels.add(frequencyChannel)
        // Notifies even when the channel is already present, and duplicates are allowed.
        notifyListener()
    }

    override fun equals(other: Any?): Boolean {
        return other is FrequencySlot && this.id == other.id
    }

    override fun hashCode(): Int {
        return this.id.hashCode()
    }

    fun hasLocalModifications(): Boolean {
        return this.hasLocalModifications
    }

    val powerLevel: GTPowerLevel?
        get() = GTPowerLevel.getPowerLevelFromDouble(this.maxPowerWatts)

    /**
     * isUseOnly, bandwidth and hasLocalModifications are not compared. A NaN power never equals
     * itself, so such a slot never matches, even against itself.
     */
    fun hasSameInfo(frequencySlot: FrequencySlot): Boolean {
        return (this.id == frequencySlot.id
                && this.name == frequencySlot.name
                && this.callSign == frequencySlot.callSign
                && this.maxPowerWatts == frequencySlot.maxPowerWatts
                && this.deviation == frequencySlot.deviation
                && GTFrequencyChannel.channelListsMatch(this.frequencyChannels, frequencySlot.frequencyChannels))
    }

    /**
     * Remove a GTFrequencyChannel from the frequencyChannels array.
     *
     * @param channelToDelete Frequency Channel to delete
     */
    fun removeChannel(channelToDelete: GTFrequencyChannel) {
        // GTFrequencyChannel does not override equals, so only the same instance is removed. The
        // listener is notified even when nothing was removed.
        this.frequencyChannels.remove(channelToDelete)
        notifyListener()
    }

    fun removeFrequencySlotChangeListener() {
        this.changeListener = null
    }

    /**
     * Replaces the id with a new random one.
     */
    fun resetIdRandomly() {
        // Does not notify the listener.
        this.id = createRandomId()
    }

    fun setPowerLevel(powerLevel: GTPowerLevel?) {
        if (powerLevel == null) {
            return
        }

        val newPowerWatts = powerLevel.watts
        if (this.maxPowerWatts != newPowerWatts) {
            this.maxPowerWatts = newPowerWatts
            notifyListener()
        }
    }

    /**
     * Use this method to listen to when a FrequencySlot has been modified.
     */
    fun setFrequencySlotChangeListener(listener: FrequencySlotChangeListener) {
        // Only one listener is kept, and this replaces any earlier one.
        this.changeListener = listener
    }

    fun toJSONObject(): JSONObject {
        val json = JSONObject()
        try {
            json.put("id", this.id)
            json.put("name", this.name)
            json.put("call_sign", this.callSign)
            // org.json rejects non-finite numbers, so a NaN power (no max_power_watts read) is left
            // out, as it came.
            if (!this.maxPowerWatts.isNaN()) json.put("max_power_watts", this.maxPowerWatts)
            json.put("deviation", this.deviation)
            json.put("has_local_modifications", this.hasLocalModifications)
            json.put("is_use_only", this.isUseOnly)
            json.put("channel_list", GTFrequencyChannel.convertFrequencyListToJsonArray(this.frequencyChannels))
        } catch (e: JSONException) {
            logMessage(LogLevel.ERROR, "FrequencySlot", e.toString())
        }

        return json
    }

    /**
     * Replace an existing channel at index with a new Frequency
     *
     * @param editedChannelIndex Index of the frequency channel we want to replace
     * @param gtFrequencyChannel GTFrequencyChannel to replace with
     */
    fun updateExistingChannel(editedChannelIndex: Int, gtFrequencyChannel: GTFrequencyChannel) {
        // An index outside 0 until size throws IndexOutOfBoundsException before any notification.
        this.frequencyChannels[editedChannelIndex] = gtFrequencyChannel
        notifyListener()
    }

    interface FrequencySlotChangeListener {
        fun onFreqSlotModified()
    }

    companion object {
        private fun createRandomId(): String {
            // nextInt(99) gives 0 to 98. Parts are joined without a separator, so time 1234 with
            // 56 and time 12345 with 6 both give "c123456".
            return String.format(Locale.US, "c%d%d", System.currentTimeMillis(), Random().nextInt(99))
        }
    }
}
