package com.taldera.radio.sdk.legacy.sdk.frequency

/**
 * Bounds are whole megahertz. Neighbouring bands can share or overlap an end, so one frequency can
 * fall in two bands; 406 MHz is in both 380-406 and 406-450.
 */
sealed class GTSpectrum(
    /**
     * The lower limit of the spectrum range
     */
    val lowRangeMHz: Int,
    /**
     * The upper limit of the spectrum range
     */
    val highRangeMHz: Int) {

    /**
     * Represents a spectrum of frequency ranging from 145 MHz to 180 MHz
     */
    internal object Vhf_145_180 : GTSpectrum(145, 180) {
        /**
         * This text is also the lookup key in stringToSpectrum, so changing the label changes
         * which strings match.
         */
        override fun toString() = "VHF: 145-180 MHz"
    }

    /**
     * Represents a spectrum of frequency ranging from 380 MHz to 406 MHz
     */
    internal object Uhf_380_406 : GTSpectrum(380, 406) {
        override fun toString() = "UHF: 380-406 MHz"
    }

    /**
     * Represents a spectrum of frequency ranging from 406 MHz to 450 MHz
     */
    internal object Uhf_406_450 : GTSpectrum(406, 450) {
        override fun toString() = "UHF: 406-450 MHz"
    }

    /**
     * Represents a spectrum of frequency ranging from 445 MHz to 480 MHz
     */
    internal object Uhf_445_480 : GTSpectrum(445, 480) {
        /**
         * Overlaps Uhf_406_450 from 445 to 450 MHz.
         */
        override fun toString() = "UHF: 445-480 MHz"
    }

    /**
     * An internal representation of an advanced spectrum.
     */
    internal object Advanced : GTSpectrum(145, 480)

    /**
     * spectrums builds a new list on each read, from the highest band to the lowest, with Advanced
     * last.
     */
    companion object {

        /**
         * List of operating spectrum.
         */
        val spectrums: List<String>
        get() = listOf(
                Uhf_445_480.toString(),
                Uhf_406_450.toString(),
                Uhf_380_406.toString(),
                Vhf_145_180.toString(),
                Advanced.toString())

        /**
         * Never returns null: any string other than the four labels, including Advanced's own
         * string from spectrums, falls through to Advanced.
         */
        fun stringToSpectrum(spectrum: String): GTSpectrum? {
            return when (spectrum) {
                Vhf_145_180.toString() -> Vhf_145_180
                Uhf_380_406.toString() -> Uhf_380_406
                Uhf_406_450.toString() -> Uhf_406_450
                Uhf_445_480.toString() -> Uhf_445_480
                else -> Advanced
            }
        }
    }
}
