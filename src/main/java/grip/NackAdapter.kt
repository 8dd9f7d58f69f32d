package grip

/**
 * Routes nack frames from GripReceiver to the shared sender's onNack.
 */
class NackAdapter(private val sender: GripSender) : suspend (TransportFrame) -> Unit {
    override suspend operator fun invoke(segment: TransportFrame) = sender.onNack(segment)
}
