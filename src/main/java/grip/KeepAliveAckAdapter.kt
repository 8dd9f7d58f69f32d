package grip

/**
 * Exposes keepAliveAckResponse as the suspend callback type GripReceiver takes.
 */
class KeepAliveAckAdapter(private val sender: GripSender) : suspend (TaldeRaTransportFrame) -> Unit {
    override suspend operator fun invoke(segment: TaldeRaTransportFrame) = sender.keepAliveAckResponse(segment)
}
