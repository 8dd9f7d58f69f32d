package grip

/**
 * Routes incoming segment frames from GripReceiver to the sender's enqueueSegment.
 */
class EnqueueAckAdapter(private val sender: GripSender) : suspend (TransportFrame) -> Unit {
    override suspend fun invoke(segment: TransportFrame) = sender.enqueueSegment(segment)
}
