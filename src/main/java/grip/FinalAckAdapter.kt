package grip

/**
 * Routes final-ack frames from GripReceiver to the shared sender's finalAckResponse.
 */
class FinalAckAdapter(private val sender: GripSender) : suspend (TaldeRaTransportFrame) -> Unit {
    override suspend operator fun invoke(segment: TaldeRaTransportFrame) = sender.finalAckResponse(segment)
}
