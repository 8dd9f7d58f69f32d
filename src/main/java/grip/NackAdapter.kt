package grip

/**
 * Routes nack frames from GripReceiver to the shared sender's nackResponse.
 */
class NackAdapter(private val sender: GripSender) : suspend (TaldeRaTransportFrame) -> Unit {
    override suspend operator fun invoke(segment: TaldeRaTransportFrame) = sender.nackResponse(segment)
}
