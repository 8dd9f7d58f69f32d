package com.taldera.common.models

sealed interface GripResult {

    /**
     *  Result that carries no data
     */
    object Unknown : GripResult

    /**
     *  Something was sent that was not gr1p data.
     *  See [userPayload] byte[] and talderaFrame byte[]
     *  We get this as callback
     */
    data class NonGripData(
        val userPayload: ByteArray,
        val talderaFrame: ByteArray
    ) : GripResult {

        /**
         * Overridden because a data class compares ByteArray fields by reference. This compares
         * both arrays by content, so two separate copies of the same bytes are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Requires an exact class match, which keeps equals symmetric.
            if (javaClass != other?.javaClass) return false

            other as NonGripData

            if (!userPayload.contentEquals(other.userPayload)) return false
            if (!talderaFrame.contentEquals(other.talderaFrame)) return false

            return true
        }

        /**
         * Combines both content hashes with the multiplier 31 to match the content-based equals.
         * For example, payload hash 1 and frame hash 2 give 31 * 1 + 2 = 33.
         */
        override fun hashCode(): Int {
            var result = userPayload.contentHashCode()
            result = 31 * result + talderaFrame.contentHashCode()
            return result
        }
    }


    /**
     *  Data was sent via gr1p
     *  We get this as callback
     *
     */
    data class GripFullData(
        val originGid: Int,
        val id: Int,
        val userPayload: ByteArray, //input
        val messageType: GTMessageType, // input
        val numberOfSegments: Int = 1, //analytics
        val numberOfRetries: Int = 0, //analytics
        val averageHopCount: Int = 0, //analytics
        val averageRssiValue: Int = 0, //analytics
    ) : GripResult {
        /**
         * Equality checks only id and the payload bytes. originGid, messageType and the analytics
         * counts are ignored, so the same payload reported with different retry or hop numbers
         * compares equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as GripFullData

            if (id != other.id) return false
            if (!userPayload.contentEquals(other.userPayload)) return false

            return true
        }

        /**
         * Hashes the same two fields that equals compares, so equal instances always produce the
         * same hash.
         */
        override fun hashCode(): Int {
            var result = id
            result = 31 * result + userPayload.contentHashCode()
            return result
        }
    }

    /**
     * Reported on the receiving side when a transfer with the given
     * number of expected segments begins
     */
    data class ReceiveFileStarted(
        val id: Int,
        val originGidHash: Int,
        val expectedNumberOfSegments: Int
    ) : GripResult

    /**
     * A payload that was not fully transferred (see missingSegments)
     */
    data class UnsuccessfulPartialData(
        val id: Int, // unique - same id for a single payload
        val numberOfSegmentsReceived: Int,
        val originGid: Long = 0L,
        val userPayload: ByteArray = byteArrayOf(), //input
        val missingSegments: Int = 1,
        val numberOfRetries: Int = 1,
        val averageHopCount: Int = 0, //analytics
        val averageRssiValue: Int = 0, //analytics
        val messageType: GTMessageType,
    ) : GripResult

    /**
     *  A payload that was only partially assembled.
     *  See [numberOfMissingSegments]
     */
    data class PartiallyAssembledFile(
        val originGid: Int,
        val id: Int,
        val partialPayload: ByteArray, //input
        val messageType: GTMessageType, // input
        val numberOfSegments: Int = 1, //analytics
        val numberOfMissingSegments: Int = 1, //analytics
        val numberOfRetries: Int = 0, //analytics
        val averageHopCount: Int = 0, //analytics
        val averageRssiValue: Int = 0, //analytics
    ) : GripResult

    /**
     * A transfer that is not tracked; it carries no payload
     */
    data class UntrackedTransfer(
        val originGid: Int,
        val id: Int,
        val messageType:GTMessageType,
        val averageHopCount: Int = 0, //analytics
        val averageRssiValue: Int = 0, //analytics
    ) : GripResult

    /**
     *  Callback triggered when first segment of delivery is going out
     *  We get this as callback
     */
    data class DeliveryStart(val id: Int) : GripResult

    /**
     *  Callback triggered when all segments of delivery were ack'd
     *  We get this as callback
     */
    data class DeliverySuccess(
        val id: Int,
        val numberOfSegments: Int,
        val numberOfRetries: Int
    ) : GripResult

    data class PartialDelivery(
        val id: Int,
        val numberOfSegmentsDelivered: Int,
        val numberOfSegmentsRemaining: Int,
        val totalSegments: Int
    ) : GripResult

    /**
     * waitingForAck and sentSegments default to false and 0 when the caller does not pass them.
     */
    data class DeliveryCancel(
        val id: Int,
        val numberOfSegments: Int,
        val numberOfRetries: Int,
        val waitingForAck: Boolean = false,
        val sentSegments: Int = 0
    ) : GripResult


}
