package grip

/**
 * Exposes onKeepAliveAck as the suspend callback type GripReceiver takes.
 */
class KeepAliveAckAdapter(private val sender: GripSender) : suspend (TransportFrame) -> Unit {
    override suspend operator fun invoke(segment: TransportFrame) = sender.onKeepAliveAck(segment)
}
