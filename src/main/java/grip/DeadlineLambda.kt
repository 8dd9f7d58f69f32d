/*
 * Waits out a transfer's overall deadline, then has GripReceiver.deliverCompletedFile close the
 * transfer with whatever segments have arrived; GripReceiver cancels the job when the file
 * completes first.
 */
package grip

import app.logging.logInfo as logInfoWithTag
import com.taldera.common.models.GTMessageType
import kotlinx.coroutines.delay
import java.util.Date
import kotlin.time.Duration.Companion.milliseconds

class DeadlineLambda(
    private val baseTtl: Int,
    private val messageType: Int,
    private val owner: GripReceiver,
    private val messageId: Int,
) {

    suspend fun run() {
        // The flag is true for every type except PRIVATE.
        val ttl = GripSender.TimeoutMath.computeTimeout(
            messageType != GTMessageType.PRIVATE.value.toInt(),
            baseTtl,
        )
        logInfoWithTag(GripReceiver.getTag(owner), "${Date().time.milliseconds}: DST: Starting deadline, TTL ${ttl}ms")
        delay(ttl.milliseconds)
        logInfoWithTag(GripReceiver.getTag(owner), "${Date().time.milliseconds}: DST: deadline ended for  $messageId")
        // Only the message id is passed, so the receiver closes the first tracked transfer with
        // that id, whatever its origin.
        GripReceiver.deliverCompletedFile(owner, messageId)
    }

}
