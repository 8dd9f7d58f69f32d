// Stand-in for the radio device (test side): the air between stand-in radios. A frame one radio is
// handed (0x25) reaches every other radio in the same Air; each keeps what is addressed to it.
package standin

import java.util.concurrent.CopyOnWriteArrayList

class Air(
    /** The signal strength a radio records for a frame it hears. */
    val rssi: Int = -70,
) {
    private val radios = CopyOnWriteArrayList<StandinRadio>()

    /** Puts radios in range of each other (a radio is in one Air at a time). */
    fun add(vararg added: StandinRadio) {
        for (radio in added) {
            radio.air?.remove(radio)
            radio.air = this
            radios += radio
        }
    }

    fun remove(radio: StandinRadio) {
        radios -= radio
        if (radio.air === this) radio.air = null
    }

    internal fun carry(from: StandinRadio, frame: ByteArray) {
        for (radio in radios) {
            if (radio !== from) radio.hear(frame, rssi)
        }
    }
}
