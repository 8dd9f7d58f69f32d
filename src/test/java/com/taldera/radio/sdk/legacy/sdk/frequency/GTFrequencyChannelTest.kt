/*
 * Exercises GTFrequencyChannel and FrequencySlot as a caller would. It builds channels from MHz or
 * from Hz with band validation, round-trips channel lists and slots through JSON, sorts and
 * matches channel lists, and looks up spectrum, power and bandwidth values from strings and
 * numbers. The JSON tests reparse the toString output, so they check what a stored copy reads back
 * rather than the live objects.
 */
package com.taldera.radio.sdk.legacy.sdk.frequency

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The channel, slot and lookup tools a caller uses to build, store and read back a channel set.
 */
@RunWith(RobolectricTestRunner::class)
class GTFrequencyChannelTest {

    @Test
    fun channelIsValidatedInBothBands() {
        // MHz is converted to whole Hz, so 146.52 becomes 146_520_000.
        assertEquals(146_520_000, GTFrequencyChannel(146.52, false).frequencyHz)
        // Both band ends are inclusive.
        GTFrequencyChannel(142_000_000, true)
        // Constructing these at the band ends without an exception is the check, so no assertion
        // follows.
        GTFrequencyChannel(480_000_000, false)
        // 176 MHz lies between the bands and throws. With skipValidation the channel is built
        // anyway, and isValid then reports false.
        assertThrows(GTInvalidFrequencyChannelException::class.java) { GTFrequencyChannel(176.0, false) }
        assertFalse(GTFrequencyChannel(176_000_000, false, skipValidation = true).isValid())
    }

    @Test
    fun channelListJsonRoundTripSkipsBadEntries() {
        val channels = listOf(GTFrequencyChannel(146.52, true), GTFrequencyChannel(462_562_500, false))
        val json = GTFrequencyChannel.convertFrequencyListToJsonArray(channels)
        // Adds an out-of-band channel and an entry that is not an object; reading the array drops
        // both.
        json.put(JSONObject().put("mhz", 200.0).put("is_control_channel", false))
        json.put("not a channel")

        val read = GTFrequencyChannel.convertJsonArrayToFrequencyChannelList(JSONArray(json.toString()))

        assertTrue(GTFrequencyChannel.channelListsMatch(channels, read))
        // A null array reads as an empty list rather than failing.
        assertTrue(GTFrequencyChannel.convertJsonArrayToFrequencyChannelList(null).isEmpty())
    }

    @Test
    fun sortPutsControlChannelsFirstAndMatchIsByIndex() {
        val data1 = GTFrequencyChannel(146.55, false)
        val control = GTFrequencyChannel(146.60, true)
        val data2 = GTFrequencyChannel(146.50, false)

        val sorted = GTFrequencyChannel.sortFrequencyChannels(listOf(data1, control, data2))

        // Control channels come first, then data channels in ascending frequency, whatever the
        // input order.
        assertEquals(listOf(control, data2, data1), sorted)
        // Same frequencies with one control flag changed, and a shorter list, do not match.
        val flipped = listOf(GTFrequencyChannel(146.60, false), data2, data1)
        assertFalse(GTFrequencyChannel.channelListsMatch(sorted, flipped))
        // A shorter prefix does not match either, so list length counts as well as each index.
        assertFalse(GTFrequencyChannel.channelListsMatch(sorted, sorted.take(2)))
    }

    @Test
    fun frequencySlotJsonRoundTrip() {
        val slot = FrequencySlot()
        slot.name = "Ridge"
        slot.callSign = "R1"
        slot.setPowerLevel(GTPowerLevel.FOUR)
        slot.deviation = 1
        slot.addNewChannel(GTFrequencyChannel(146.52, true))
        slot.addNewChannel(GTFrequencyChannel(146.55, false))

        val read = FrequencySlot(JSONObject(slot.toJSONObject().toString()))

        assertTrue(read.hasSameInfo(slot))
        // Bandwidth was never set directly; it reads back from the stored deviation of 1.
        assertEquals(GTBandwidth.BANDWIDTH_7_28, read.bandwidth)
        assertEquals(GTPowerLevel.FOUR, read.powerLevel)
    }

    @Test
    fun aSlotIsFoundByItsIdAndOneReadWithoutPowerKeepsItsChannels() {
        val slot = FrequencySlot().apply { addNewChannel(GTFrequencyChannel(146.52, true)) }

        // Removes max_power_watts from the stored form, to read a slot that has no power.
        val read = FrequencySlot(slot.toJSONObject().apply { remove("max_power_watts") })

        // The read slot is found in a hash set of the original even though its power differs, so
        // equality and hashing follow the slot's id.
        assertTrue(read in hashSetOf(slot))
        // Storing the read slot again still keeps its one channel.
        assertEquals(1, FrequencySlot(read.toJSONObject()).frequencyChannels.size)
    }

    @Test
    fun spectrumPowerAndBandwidthLookups() {
        assertEquals(GTSpectrum.Uhf_406_450, GTSpectrum.stringToSpectrum("UHF: 406-450 MHz"))
        // spectrums[3] is the display string that maps to Vhf_145_180.
        assertEquals(GTSpectrum.Vhf_145_180, GTSpectrum.stringToSpectrum(GTSpectrum.spectrums[3]))
        // Any string that matches no spectrum falls back to Advanced.
        assertEquals(GTSpectrum.Advanced, GTSpectrum.stringToSpectrum("anything else"))

        assertEquals(GTPowerLevel.FIVE, GTPowerLevel.getPowerLevelFromString("5.0 watts"))
        assertEquals(GTPowerLevel.ONE_HALF, GTPowerLevel.getPowerLevelFromDouble(0.5))
        // A wattage with no matching level gives null, not the nearest level.
        assertNull(GTPowerLevel.getPowerLevelFromDouble(3.0))

        assertEquals(GTBandwidth.BANDWIDTH_11_8, GTBandwidth.fromDeviation(2))
        // Deviation 0 has no bandwidth and gives null.
        assertNull(GTBandwidth.fromDeviation(0))
        assertEquals(listOf("7.28 kHz", "11.80 kHz"), GTBandwidth.getBandwidthStringList())
    }
}
