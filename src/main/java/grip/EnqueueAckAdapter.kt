package grip

/**
 * Routes incoming segment frames from GripReceiver to the sender's enqueueAck.
 */
class EnqueueAckAdapter(private val sender: GripSender) : suspend (TaldeRaTransportFrame) -> Unit {
    override suspend fun invoke(segment: TaldeRaTransportFrame) = sender.enqueueAck(segment)
}
