package com.taldera.radio.sdk.legacy.sdk.frequency

/**
 * The outcome of checking a set of frequency channels. The list-bearing cases carry the channels
 * at fault, and as data classes they compare equal whenever their lists are equal.
 */
sealed class SpacingValidationStatus {
    /**
     * Represents a status where all frequency channels are valid
     */
    internal object Valid : SpacingValidationStatus()

    /**
     * Represents a status where two or more frequency channels are too close to one another
     */
    internal data class TooClose(val channels: List<GTFrequencyChannel>) : SpacingValidationStatus()

    /**
     * Represents a status where two or more frequency channels are very close to one another.
     * This can lead to interference and a degraded performance when many devices are using spectrum close to the selected
     */
    internal data class NotOptimal(val channels: List<GTFrequencyChannel>) : SpacingValidationStatus()

    /**
     * Represents a status where two or more frequency channels are outside the spectrum associated to the region where the device is located
     */
    internal data class OutsideSpectrum(val channels: List<GTFrequencyChannel>) : SpacingValidationStatus()

    /**
     * Represents a status where the channels could not be validated, described by a message
     */
    internal data class ChannelError(val message: String) : SpacingValidationStatus()

    /**
     * Represents a status where the list of frequency channels is empty
     */
    internal object Empty : SpacingValidationStatus()
}
