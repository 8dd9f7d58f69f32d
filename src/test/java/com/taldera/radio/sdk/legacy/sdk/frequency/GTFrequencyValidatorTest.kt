/*
 * Checks GTFrequencyValidator on small channel sets through four entry points: the full
 * validateFrequencyChannels pass, the spacing-only check, the Pro selection check and the per-type
 * list length check. The full pass checks emptiness, counts and spectrum before any spacing. Among
 * spacing problems, a TooClose pair outranks a NotOptimal one wherever each falls in the list.
 * Results are SpacingValidationStatus values, compared whole or, for ChannelError, by a phrase in
 * the message.
 */
package com.taldera.radio.sdk.legacy.sdk.frequency

import com.taldera.radio.sdk.legacy.sdk.frequency.GTFrequencyValidator.CONTROL_CHANNEL_SIZE_INVALID
import com.taldera.radio.sdk.legacy.sdk.frequency.GTFrequencyValidator.DATA_CHANNEL_SIZE_INVALID
import com.taldera.radio.sdk.legacy.sdk.frequency.GTFrequencyValidator.VALID_FREQUENCY_LIST_SIZE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The validator's rules, on channel sets a caller would check before setting them on a radio.
 */
@RunWith(RobolectricTestRunner::class)
class GTFrequencyValidatorTest {
    /**
     * Shorthand for building a control or data channel from MHz.
     */
    private fun control(mhz: Double) = GTFrequencyChannel(mhz, true)
    private fun data(mhz: Double) = GTFrequencyChannel(mhz, false)

    @Test
    fun validSetPasses() {
        val set = listOf(control(146.500), data(146.525), data(146.550))

        // Channels 25 kHz apart on the 11.8 kHz bandwidth are neither too close nor off the grid.
        assertEquals(SpacingValidationStatus.Valid, GTFrequencyValidator.validateFrequencyChannels(set, GTBandwidth.BANDWIDTH_11_8))
    }

    @Test
    fun countsAndSpectrumAreCheckedBeforeSpacing() {
        assertEquals(SpacingValidationStatus.Empty, GTFrequencyValidator.validateFrequencyChannels(emptyList(), GTBandwidth.BANDWIDTH_11_8))

        // Four control channels exceed the three allowed, and the error message names that limit.
        val fourControls = listOf(control(146.500), control(146.525), control(146.550), control(146.575), data(146.600))
        val tooMany = GTFrequencyValidator.validateFrequencyChannels(fourControls, GTBandwidth.BANDWIDTH_11_8)
        assertTrue(tooMany is SpacingValidationStatus.ChannelError && "3 control" in tooMany.message)

        // The VHF channels lie outside the UHF spectrum, and are reported even though they are too close.
        val low1 = control(146.500)
        val low2 = data(146.501)
        // Only the two VHF channels are reported, because 400.0 MHz lies inside Uhf_380_406.
        val set = listOf(low1, low2, data(400.0))
        assertEquals(
            SpacingValidationStatus.OutsideSpectrum(listOf(low1, low2)),
            GTFrequencyValidator.validateFrequencyChannels(set, GTBandwidth.BANDWIDTH_11_8, GTSpectrum.Uhf_380_406),
        )
    }

    @Test
    fun tooCloseFailsAndOffGridOnlyWarns() {
        val a = control(146.500)
        // 12.5 kHz apart is too close for the 11.8 kHz bandwidth.
        val b = data(146.5125)
        // Passed as b, a but reported as a, b, in ascending frequency.
        assertEquals(
            SpacingValidationStatus.TooClose(listOf(a, b)),
            GTFrequencyValidator.validateFrequencyChannels(listOf(b, a), GTBandwidth.BANDWIDTH_11_8),
        )

        // 37.5 kHz is not a multiple of the 25 kHz spacing.
        val c = data(146.5375)
        assertEquals(
            SpacingValidationStatus.NotOptimal(listOf(a, c)),
            GTFrequencyValidator.validateFrequencyChannels(listOf(a, c), GTBandwidth.BANDWIDTH_11_8),
        )
        // A fatal pair later in the list wins over an earlier warning.
        val d = data(146.545)
        // c and d are 7.5 kHz apart, which is too close, so TooClose replaces the earlier a–c
        // NotOptimal warning.
        assertEquals(
            SpacingValidationStatus.TooClose(listOf(c, d)),
            GTFrequencyValidator.validateFrequencyChannels(listOf(a, c, d), GTBandwidth.BANDWIDTH_11_8),
        )
    }

    @Test
    fun spacingOnlyCheckUsesTheBandwidthAndAllowsOneControlDataPairPerFrequency() {
        val bw = GTBandwidth.BANDWIDTH_7_28
        // 12.5 kHz apart is on the 7.28 kHz grid; a control and data channel may share a frequency once.
        val pair = listOf(control(146.500), data(146.500), data(146.5125))
        assertEquals(SpacingValidationStatus.Valid, GTFrequencyValidator.validateFrequencyChannelSpacing(pair, bw))

        // A second control channel on 146.500 repeats a frequency and is refused with a
        // ChannelError.
        val repeated = GTFrequencyValidator.validateFrequencyChannelSpacing(pair + control(146.500), bw)
        assertTrue(repeated is SpacingValidationStatus.ChannelError && "already exists" in repeated.message)

        val a = control(146.500)
        val b = data(146.50625)
        val c = data(146.51875)
        // For 7.28 kHz, 6.25 kHz apart is too close. 18.75 kHz apart clears that, but it is not a
        // multiple of 12.5 kHz, so it only warns.
        assertEquals(SpacingValidationStatus.TooClose(listOf(a, b)), GTFrequencyValidator.validateFrequencyChannelSpacing(listOf(a, b), bw))
        assertEquals(SpacingValidationStatus.NotOptimal(listOf(a, c)), GTFrequencyValidator.validateFrequencyChannelSpacing(listOf(a, c), bw))
    }

    @Test
    fun anInvalidHighestChannelIsReportedByEachCheck() {
        val invalid = GTFrequencyChannel(176.0, false, skipValidation = true)
        // The message prints the frequency in MHz with five decimals.
        val message = "Invalid Frequency Found: 176.00000 MHz"
        // With one or two valid channels before it, the invalid highest channel is the one all
        // three checks name.
        for (set in listOf(listOf(control(151.625), invalid), listOf(control(151.625), data(151.7), invalid))) {
            assertEquals(message, GTFrequencyValidator.isValidFrequencySelectionForPro(set, GTBandwidth.BANDWIDTH_11_8)?.message)
            assertEquals(SpacingValidationStatus.ChannelError(message), GTFrequencyValidator.validateFrequencyChannelSpacing(set, GTBandwidth.BANDWIDTH_11_8))
            assertEquals(SpacingValidationStatus.ChannelError(message), GTFrequencyValidator.validateFrequencyChannels(set, GTBandwidth.BANDWIDTH_11_8))
        }
    }

    @Test
    fun listLengthReportsWhenNoMoreOfATypeFit() {
        // Three controls at 25 kHz steps fill the control quota.
        val list = MutableList(3) { control(146.5 + it * 0.025) }
        // Twelve data channels starting at 147.0 MHz.
        list += MutableList(12) { data(147.0 + it * 0.025) }

        // The second argument asks whether one more channel of that type fits: another control
        // does not, but another data channel does.
        assertEquals(CONTROL_CHANNEL_SIZE_INVALID, GTFrequencyValidator.isFrequencyListLengthValid(list, true))
        assertEquals(VALID_FREQUENCY_LIST_SIZE, GTFrequencyValidator.isFrequencyListLengthValid(list, false))
        list += data(147.5)
        // A thirteenth data channel makes the data check fail as well.
        assertEquals(DATA_CHANNEL_SIZE_INVALID, GTFrequencyValidator.isFrequencyListLengthValid(list, false))
    }
}
