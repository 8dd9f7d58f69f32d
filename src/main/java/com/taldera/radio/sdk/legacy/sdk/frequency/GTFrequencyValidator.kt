package com.taldera.radio.sdk.legacy.sdk.frequency

import android.util.SparseBooleanArray
import com.taldera.radio.sdk.legacy.sdk.frequency.SpacingValidationStatus.ChannelError
import java.util.Locale
import kotlin.math.abs

/**
 * Stateless checks on channel lists; the deprecated method returns exceptions, the newer ones
 * return a SpacingValidationStatus.
 */
object GTFrequencyValidator {

    /**
     * Shorthand reference to the Valid Frequency List Size code
     */
    const val VALID_FREQUENCY_LIST_SIZE = 0

    /**
     * Shorthand reference to the Control Channel Size Invalid code
     */
    const val CONTROL_CHANNEL_SIZE_INVALID = 1

    /**
     * Shorthand reference to the Data Channel Size Invalid code
     */
    const val DATA_CHANNEL_SIZE_INVALID = 2

    /**
     * Shorthand reference to the max amount of control channels allowed in a GTFrequencySet
     */
    const val MAX_CONTROL_CHANNELS = 3

    /**
     * Shorthand reference to the max amount of data channels allowed in a GTFrequencySet
     */
    const val MAX_DATA_CHANNEL_COUNT = 13

    /**
     * Both band ranges are inclusive at each end, so 142,000,000 Hz and 175,000,000 Hz are valid
     * low-band frequencies.
     */
    const val LOW_BAND_FREQUENCY_MIN_HZ = 142_000_000
    const val LOW_BAND_FREQUENCY_MAX_HZ = 175_000_000

    const val HIGH_BAND_FREQUENCY_MIN_HZ = 380_000_000
    const val HIGH_BAND_FREQUENCY_MAX_HZ = 480_000_000

    /**
     * Hard errors are returned at once; a non-standard spacing is only remembered, so null means
     * the list fully passed.
     */
    @Deprecated("To be replaced in favor of validateFrequencyChannels()")
    fun isValidFrequencySelectionForPro(frequencyChannelsList: List<GTFrequencyChannel>, bandwidth: GTBandwidth): GTInvalidFrequencyChannelException? {
        // The limits allow 2 to 16 channels in total, which fits the 3 control plus 13 data
        // maximum.
        val maxChannelAmount = 16
        val minChannelAmount = 2

        if (frequencyChannelsList.isEmpty()) {
            return GTInvalidFrequencyChannelException("Frequency set is required to have at least one Data and one Control channel")
        }

        if (frequencyChannelsList.size < minChannelAmount) {
            return GTInvalidFrequencyChannelException(String.format(Locale.US, "FrequencyChannelsList has less than the minimum required amount of frequencies. MIN: %d", minChannelAmount))
        }

        if (frequencyChannelsList.size > maxChannelAmount) {
            return GTInvalidFrequencyChannelException(String.format(Locale.US, "FrequencyChannelsList has more than the maximum amount of allowed frequencies. MAX: %d", maxChannelAmount))
        }

        //separate into control and data channels
        val controlChannels = mutableListOf<GTFrequencyChannel>()
        val dataChannels = mutableListOf<GTFrequencyChannel>()

        //separate the channels
        for (channel in frequencyChannelsList) {
            if (channel.isControlChannel) {
                controlChannels.add(channel)
            } else {
                dataChannels.add(channel)
            }
        }

        // The per-type checks run after the total-size checks, so a list of 17 controls reports
        // the total limit first.
        if (controlChannels.isEmpty() || dataChannels.isEmpty()) {
            return GTInvalidFrequencyChannelException("Frequency set is required to have at least one Data and one Control channel")
        }
        if (controlChannels.size > MAX_CONTROL_CHANNELS) {
            return GTInvalidFrequencyChannelException("A minimum of 1 and a maximum of $MAX_CONTROL_CHANNELS control channels are allowed!")
        }
        if (dataChannels.size > MAX_DATA_CHANNEL_COUNT) {
            return GTInvalidFrequencyChannelException("A minimum of 1 and a maximum of $MAX_DATA_CHANNEL_COUNT data channels are allowed!")
        }

        // Holds only the last non-standard pair found; earlier warnings are overwritten.
        var warningException: GTInvalidFrequencyChannelException? = null
        // Keyed by Hz, it records frequencies already used once as a control and data pair.
        val heldFrequencies = SparseBooleanArray()

        var spacing: Int
        //sort the channels
        frequencyChannelsList.sorted().run {

            //loop through evaluating the channel pairs
            for (i in 0 until size) {
                // Only neighbours in the sorted list are compared; the loop runs to the end so
                // that isValid is checked on every channel, the highest included.
                val channel1 = this[i]

                //give an exception if the frequencies aren't valid
                if (!channel1.isValid()) {
                    return GTInvalidFrequencyChannelException(String.format(Locale.US, "Invalid Frequency Found: %.5f MHz", channel1.frequencyMhz))
                }

                spacing = bandwidth.spacing

                val channel2 = getOrNull(i + 1) ?: break

                val areSameChannelType = channel1.isControlChannel == channel2.isControlChannel

                // A control and a data channel on the same Hz are accepted as a pair and skip the
                // spacing checks.
                val isDuplicateFrequency = !areSameChannelType && channel1.frequencyHz == channel2.frequencyHz

                // Worked example, if spacing were 25,000 Hz: a delta of 12,500 fails, 37,500 warns
                // and 50,000 passes.
                if (areSameChannelType || !isDuplicateFrequency) {

                    //to compare the two frequencies, take the absolute value
                    val delta = abs(channel1.frequencyHz - channel2.frequencyHz)

                    //Are they too close?
                    if (delta < spacing) {
                        return GTInvalidFrequencyChannelException(
                                String.format(Locale.US, "Frequencies %.5f MHz and %.5f MHz are too close together. They should be %.5f MHz apart.",
                                        channel1.frequencyMhz,
                                        channel2.frequencyMhz,
                                        GTFrequencyChannel.convertHzToMhz(spacing)
                                ))
                    }

                    //are they an invalid distance away?
                    if (delta % spacing != 0) {
                        warningException = GTInvalidFrequencyChannelException(
                                String.format(Locale.US, "Frequencies %.5f MHz and %.5f MHz are non-standard. They should be %.5f MHz apart for optimal performance.",
                                        channel1.frequencyMhz,
                                        channel2.frequencyMhz,
                                        GTFrequencyChannel.convertHzToMhz(spacing)), true)
                    }

                } else {
                    // A second control and data pair on a frequency already held is an error.
                    if (heldFrequencies.get(channel1.frequencyHz)) {
                        return GTInvalidFrequencyChannelException(
                                String.format(
                                        Locale.US, "Frequency %.5f MHz already exists as a control and data channel pair.",
                                        channel1.frequencyMhz
                                ))
                    } else {
                        heldFrequencies.put(channel1.frequencyHz, true)
                    }
                }
            }
        }

        // Null when nothing was found, otherwise the warning exception with isWarning set.
        return warningException
    }

    /**
     * Checks spacing only, with no count or spectrum checks; an empty list returns Valid, and a
     * one-item list has only its channel's validity checked.
     */
    fun validateFrequencyChannelSpacing(frequencyChannelsList: List<GTFrequencyChannel>, bandwidth: GTBandwidth): SpacingValidationStatus {
        var status: SpacingValidationStatus? = null
        val heldFrequencies = SparseBooleanArray()

        val sortedChannels = frequencyChannelsList.sorted()

        // Fatal results return at once, while NotOptimal is kept and later ones replace earlier
        // ones.
        for (i in 0 until sortedChannels.size) {
            val channel1 = sortedChannels[i]

            //give an exception if the frequencies aren't valid
            if (!channel1.isValid()) {
                return ChannelError(
                    String.format(
                        Locale.US,
                        "Invalid Frequency Found: %.5f MHz",
                        channel1.frequencyMhz
                    )
                )
            }

            val spacing = bandwidth.spacing

            val channel2 = sortedChannels.getOrNull(i + 1) ?: break

            val areSameChannelType = channel1.isControlChannel == channel2.isControlChannel
            val isDuplicateFrequency =
                !areSameChannelType && channel1.frequencyHz == channel2.frequencyHz

            if (areSameChannelType || !isDuplicateFrequency) {
                val delta = abs(channel1.frequencyHz - channel2.frequencyHz)

                //Are they too close?
                if (delta < spacing) {
                    return SpacingValidationStatus.TooClose(listOf(channel1, channel2))
                }

                //are they an invalid distance away?
                if (delta % spacing != 0) {
                    status = SpacingValidationStatus.NotOptimal(listOf(channel1, channel2))
                }
            } else {
                // The first control and data pair on a Hz is recorded; a repeat of that pair
                // returns ChannelError.
                if (heldFrequencies[channel1.frequencyHz]) {
                    return ChannelError(
                        String.format(
                            Locale.US,
                            "Frequency %.5f MHz already exists as a control and data channel pair.",
                            channel1.frequencyMhz
                        )
                    )
                } else {
                    heldFrequencies.put(channel1.frequencyHz, true)
                }
            }
        }
        // Valid only when no NotOptimal was recorded.
        return status ?: SpacingValidationStatus.Valid
    }

    /**
     * Checks run in order: empty, total size, per-type counts, spectrum, then spacing, and the
     * first failure wins.
     */
    fun validateFrequencyChannels(frequencyChannelsList: List<GTFrequencyChannel>, bandwidth: GTBandwidth, spectrum: GTSpectrum = GTSpectrum.Advanced): SpacingValidationStatus {

        val maxChannelAmount = 16
        val minChannelAmount = 2

        var status: SpacingValidationStatus? = null

        // An empty list gets its own Empty status rather than a ChannelError.
        if (frequencyChannelsList.isEmpty()) {
            return SpacingValidationStatus.Empty
        }

        if (frequencyChannelsList.size < minChannelAmount) {
            return ChannelError(
                    String.format(Locale.US, "FrequencyChannelsList has less than the minimum required amount of frequencies. MIN: %d", minChannelAmount))
        }

        if (frequencyChannelsList.size > maxChannelAmount) {
            return ChannelError(
                    String.format(Locale.US, "FrequencyChannelsList has more than the maximum amount of allowed frequencies. MAX: %d", maxChannelAmount))
        }

        //separate into control and data channels
        val controlChannels = mutableListOf<GTFrequencyChannel>()
        val dataChannels = mutableListOf<GTFrequencyChannel>()

        //separate the channels
        for (channel in frequencyChannelsList) {
            if (channel.isControlChannel) {
                controlChannels.add(channel)
            } else {
                dataChannels.add(channel)
            }
        }

        if (controlChannels.isEmpty() || dataChannels.isEmpty()) {
            return ChannelError("Frequency set is required to have at least one Data and one Control channel")
        }
        if (controlChannels.size > MAX_CONTROL_CHANNELS) {
            return ChannelError("A minimum of 1 and a maximum of $MAX_CONTROL_CHANNELS control channels are allowed!")
        }
        if (dataChannels.size > MAX_DATA_CHANNEL_COUNT) {
            return ChannelError("A minimum of 1 and a maximum of $MAX_DATA_CHANNEL_COUNT data channels are allowed!")
        }

        // Every out-of-range channel is collected, so the result lists them all, not just the
        // first.
        val channelsOutsideSpectrum = mutableListOf<GTFrequencyChannel>()
        for (channel in frequencyChannelsList) {
            // Bounds are compared in MHz and are inclusive, since only strictly lower or higher
            // values are rejected.
            val lowBound = channel.frequencyMhz < spectrum.lowRangeMHz
            val highBound = channel.frequencyMhz > spectrum.highRangeMHz
            if (lowBound || highBound) {
                channelsOutsideSpectrum.add(channel)
            }
        }

        if (!channelsOutsideSpectrum.isNullOrEmpty())
            return SpacingValidationStatus.OutsideSpectrum(channelsOutsideSpectrum)

        val heldFrequencies = SparseBooleanArray()

        // Spacing checks run only when every channel lies within the spectrum.
        val sortedChannels = frequencyChannelsList.sorted()

        for (i in 0 until sortedChannels.size) {
            val channel1 = sortedChannels[i]

            //give an exception if the frequencies aren't valid
            if (!channel1.isValid()) {
                return ChannelError(String.format(Locale.US, "Invalid Frequency Found: %.5f MHz", channel1.frequencyMhz))
            }

            val spacing = bandwidth.spacing

            val channel2 = sortedChannels.getOrNull(i + 1) ?: break

            val areSameChannelType = channel1.isControlChannel == channel2.isControlChannel
            val isDuplicateFrequency = !areSameChannelType && channel1.frequencyHz == channel2.frequencyHz

            // As in the other methods, a same-Hz control and data pair skips the distance checks.
            if (areSameChannelType || !isDuplicateFrequency) {
                val delta = Math.abs(channel1.frequencyHz - channel2.frequencyHz)

                //Are they too close?
                if (delta < spacing) {
                    return SpacingValidationStatus.TooClose(listOf(channel1, channel2))
                }

                //are they an invalid distance away?
                if (delta % spacing != 0) {
                    status = SpacingValidationStatus.NotOptimal(listOf(channel1, channel2))
                }
            } else {
                if (heldFrequencies.get(channel1.frequencyHz)) {
                    return ChannelError(String.format(
                            Locale.US, "Frequency %.5f MHz already exists as a control and data channel pair.",
                            channel1.frequencyMhz))
                } else {
                    heldFrequencies.put(channel1.frequencyHz, true)
                }
            }
        }
        // NotOptimal is returned only after the whole list passed without a fatal error.
        return status ?: SpacingValidationStatus.Valid
    }

    /**
     * Returns control channels first, then data channels, each in natural order; the input list is
     * left unchanged.
     */
    fun getSortedFrequencyChannels(frequencyChannelsList: List<GTFrequencyChannel>): List<GTFrequencyChannel> {
        //separate into control and data channels
        val controlChannels = mutableListOf<GTFrequencyChannel>()
        val dataChannels = mutableListOf<GTFrequencyChannel>()

        //separate the channels
        for (channel in frequencyChannelsList) {
            if (channel.isControlChannel) {
                controlChannels.add(channel)
            } else {
                dataChannels.add(channel)
            }
        }

        //Sort the channels
        controlChannels.sort()
        dataChannels.sort()
        //Combine them and return
        return controlChannels + dataChannels
    }

    /**
     * Method validates if the given frequency list is relevant to the provided channel type
     *
     * @param frequencyChannelsList the channel list to check
     * @param isControlChannel      boolean stating if the provided channel list is of channel type control or data
     * @return             int stating if the given channel list is
     *                     GTFrequencyValidator.VALID_FREQUENCY_LIST_SIZE if it is a valid size
     *                     or
     *                     GTFrequencyValidator.CONTROL_CHANNEL_SIZE_INVALID  if the control channel list contains too many inputs
     *                     or
     *                     GTFrequencyValidator.DATA_CHANNEL_SIZE_INVALID     if the data channel list contains too many inputs
     */
    fun isFrequencyListLengthValid(frequencyChannelsList: MutableList<GTFrequencyChannel>, isControlChannel: Boolean): Int {

        //separate into control and data channels
        val controlChannels = mutableListOf<GTFrequencyChannel>()
        val dataChannels = mutableListOf<GTFrequencyChannel>()

        //separate the channels
        for (channel in frequencyChannelsList) {
            if (channel.isControlChannel) {
                controlChannels.add(channel)
            } else {
                dataChannels.add(channel)
            }
        }

        // Uses >=, so a list already holding 3 control channels reports
        // CONTROL_CHANNEL_SIZE_INVALID when isControlChannel is true, and only the requested type
        // is checked.
        if(isControlChannel && controlChannels.size >= MAX_CONTROL_CHANNELS)
            return CONTROL_CHANNEL_SIZE_INVALID

        else if(!isControlChannel && dataChannels.size >= MAX_DATA_CHANNEL_COUNT)
            return DATA_CHANNEL_SIZE_INVALID

        else
            return VALID_FREQUENCY_LIST_SIZE
    }

    /**
     * True when the value falls in either inclusive band; 176,000,000 Hz is in neither.
     */
    fun isValidFrequency(frequencyHz: Int): Boolean {
        return isValidHighBandFrequency(frequencyHz) || isValidLowBandFrequency(frequencyHz)
    }

    fun isValidLowBandFrequency(frequencyHz: Int): Boolean {
        return frequencyHz in LOW_BAND_FREQUENCY_MIN_HZ..LOW_BAND_FREQUENCY_MAX_HZ
    }

    fun isValidHighBandFrequency(frequencyHz: Int): Boolean {
        return frequencyHz in HIGH_BAND_FREQUENCY_MIN_HZ..HIGH_BAND_FREQUENCY_MAX_HZ
    }
}
