/*
 * Parses one raw RSSI scan buffer. The first byte selects the band, the second the scan width, and
 * each remaining byte is one signed RSSI sample. Missing or unrecognized header bytes fall back to
 * VHF and 250 kHz, and the band then fixes the kHz limits reported by minBandKhz and maxBandKhz.
 */
package com.taldera.radio.sdk.common.models.radio

import com.taldera.radio.sdk.common.utils.EndianUtils
import java.nio.ByteBuffer

/**
 * Wrapper around the raw data for the scan result; handles the
 * low level details including splitting the different values.
 */
data class RssiScanResult(val rawData: ByteArray, val resultRecordedTimestamp: Long = System.currentTimeMillis()) {

    companion object {
        /**
         * Subtracted from the band byte, so raw 1 maps to VHF and raw 2 to UHF.
         */
        val BAND_VALUE_OFFSET = 1

        val VHF_BAND_MIN_kHZ = 142000
        val VHF_BAND_MAX_kHZ = 175000

        val UHF_BAND_MIN_kHZ = 445000
        val UHF_BAND_MAX_kHZ = 480000
    }

    enum class ScanBand {
        VHF, UHF
    }

    enum class ScanWidth {
        TWO_HUNDRED_FIFTY_kHZ,
        CURRENT_FREQ_SET
    }

    // Public
    val scanBand: ScanBand
    val scanWidth: ScanWidth
    val rssiValues: ShortArray

    // Initialize
    init {
        val byteBuffer = ByteBuffer.wrap(rawData)
        val scanBandRawValue = if (byteBuffer.hasRemaining()) {
            EndianUtils.byteToInteger(byteBuffer.get()) - BAND_VALUE_OFFSET
        } else {
            -1
        }
        // An empty buffer gives -1, and any index outside the enum also falls back to VHF; raw 0
        // gives -1 and raw 3 gives 2.
        scanBand = ScanBand.values().getOrElse(scanBandRawValue) { ScanBand.VHF }

        val scanWidthRawValue = if (byteBuffer.hasRemaining()) {
            EndianUtils.byteToInteger(byteBuffer.get())
        } else {
            -1
        }
        // The width byte is used directly as the ordinal: 0 is 250 kHz, 1 is the current frequency
        // set, and anything else defaults to 250 kHz.
        scanWidth = ScanWidth.values().getOrElse(scanWidthRawValue) { ScanWidth.TWO_HUNDRED_FIFTY_kHZ }

        // Sized from what is left after the two header bytes, so a 10-byte buffer yields 8 samples
        // and a buffer shorter than 2 yields none.
        rssiValues = ShortArray(byteBuffer.remaining())
        var idx = 0
        while (byteBuffer.hasRemaining()) {
            // toShort sign-extends the byte, so 0xB0 becomes -80.
            rssiValues[idx++] = byteBuffer.get().toShort()
        }
    }

    /**
     * Only UHF selects the UHF limits; the VHF limits also cover unrecognized band bytes.
     */
    val minBandKhz: Int
        get() = if (scanBand == ScanBand.UHF) UHF_BAND_MIN_kHZ else VHF_BAND_MIN_kHZ

    val maxBandKhz: Int
        get() = if (scanBand == ScanBand.UHF) UHF_BAND_MAX_kHZ else VHF_BAND_MAX_kHZ

    /**
     * Prints the array contents rather than the array reference that the generated data-class
     * toString would show.
     */
    override fun toString(): String {
        return "RssiScanResult(rawData=${rawData.contentToString()}, " +
            "resultRecordedTimestamp=$resultRecordedTimestamp)"
    }
}
