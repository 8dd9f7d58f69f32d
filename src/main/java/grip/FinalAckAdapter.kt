package grip

/**
 * Routes final-ack frames from GripReceiver to the shared sender's onFinalAck.
 */
class FinalAckAdapter(private val sender: GripSender) : suspend (TransportFrame) -> Unit {
    override suspend operator fun invoke(segment: TransportFrame) = sender.onFinalAck(segment)
}
