/*
 * Holds the fields of a transport-layer message header as an immutable value: numeric fields, four
 * flags, and short identifiers and hashes. The full constructor sets every field directly. The
 * two-argument and no-argument constructors build a header whose selected numeric fields are -1
 * and whose flags are false. getMessageType maps the numeric type onto GTMessageType, and equals
 * and hashCode both use all fourteen fields, so two headers are equal exactly when every field
 * matches.
 */
package app.protocol;

import com.taldera.common.models.GTMessageType;

public final class TransportHeader {
    public final int version;
    public final int messageType;
    public final int messagePriority;
    public final boolean isLastPacket;
    public final int repetitionCounter;
    public final short sequenceNumber;
    public final boolean isAck;
    public final boolean requiresAck;
    public final boolean isPeriodic;
    public final boolean tlOriginated;
    public final short messageId;
    public final short appId;
    public final short originGidHash;
    public final short destinationGidHash;

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order, multiplying the running value by 31 after each
        // one and adding the last without a multiply; flags count as 1 or 0, and a short hashes to
        // its own signed value, so -1 adds -1.
        int result = Integer.hashCode(version) * 31;
        result = (Integer.hashCode(messageType) + result) * 31;
        result = (Integer.hashCode(messagePriority) + result) * 31;
        result = (result + (isLastPacket ? 1 : 0)) * 31;
        result = (Integer.hashCode(repetitionCounter) + result) * 31;
        result = (Short.hashCode(sequenceNumber) + result) * 31;
        result = (result + (isAck ? 1 : 0)) * 31;
        result = (result + (requiresAck ? 1 : 0)) * 31;
        result = (result + (isPeriodic ? 1 : 0)) * 31;
        result = (result + (tlOriginated ? 1 : 0)) * 31;
        result = (Short.hashCode(messageId) + result) * 31;
        result = (Short.hashCode(appId) + result) * 31;
        result = (Short.hashCode(originGidHash) + result) * 31;
        return Short.hashCode(destinationGidHash) + result;
    }

    /**
     * Mask 16383 is 0x3FFF, which selects bits 0 through 13, so every numeric field becomes -1 and
     * the messageType argument 0 is discarded; the flags stay false.
     */
    public TransportHeader() {
        this(0, 16383);
    }

    // Each field whose bit is set in defaultsMask is initialised to -1 instead of its given or zero value.
    public TransportHeader(int messageType, int defaultsMask) {
        // Bit map: 1 version, 2 messageType, 4 messagePriority, 0x10 repetitionCounter, 0x20
        // sequenceNumber, 0x400 messageId, 0x800 appId, 0x1000 originGidHash, 0x2000
        // destinationGidHash; bits 8, 0x40, 0x80, 0x100 and 0x200 change nothing because every
        // flag is passed as false. For example, (3, 0) keeps messageType 3 with everything else
        // zero, while (3, 2) sets it to -1.
        this((defaultsMask & 1) != 0 ? -1 : 0, (defaultsMask & 2) != 0 ? -1 : messageType,
                (defaultsMask & 4) != 0 ? -1 : 0, false, (defaultsMask & 0x10) != 0 ? -1 : 0,
                (defaultsMask & 0x20) != 0 ? (short) -1 : (short) 0, false, false, false, false,
                (defaultsMask & 0x400) != 0 ? (short) -1 : (short) 0, (defaultsMask & 0x800) != 0 ? (short) -1 : (short) 0,
                (defaultsMask & 0x1000) != 0 ? (short) -1 : (short) 0, (defaultsMask & 0x2000) != 0 ? (short) -1 : (short) 0);
    }

    public TransportHeader(int version, int messageType, int messagePriority, boolean isLastPacket,
            int repetitionCounter, short sequenceNumber, boolean isAck, boolean requiresAck, boolean isPeriodic,
            boolean tlOriginated, short messageId, short appId, short originGidHash, short destinationGidHash) {
        this.version = version;
        this.messageType = messageType;
        this.messagePriority = messagePriority;
        this.isLastPacket = isLastPacket;
        this.repetitionCounter = repetitionCounter;
        this.sequenceNumber = sequenceNumber;
        this.isAck = isAck;
        this.requiresAck = requiresAck;
        this.isPeriodic = isPeriodic;
        this.tlOriginated = tlOriginated;
        this.messageId = messageId;
        this.appId = appId;
        this.originGidHash = originGidHash;
        this.destinationGidHash = destinationGidHash;
    }

    /**
     * 0 maps to PRIVATE, 1 to GROUP and 3 to EMERGENCY; any other value, including 2 and the -1
     * default, maps to BROADCAST.
     */
    public final GTMessageType getMessageType() {
        int type = this.messageType;
        return type != 0 ? type != 1 ? type != 3 ? GTMessageType.BROADCAST : GTMessageType.EMERGENCY
                : GTMessageType.GROUP : GTMessageType.PRIVATE;
    }

    public final boolean isAck() {
        return isAck;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TransportHeader)) {
            return false;
        }
        TransportHeader other = (TransportHeader) o;
        // Fields are compared in declaration order, returning false at the first difference; the
        // set of fields compared matches the one hashCode uses.
        if (version != other.version) {
            return false;
        }
        if (messageType != other.messageType) {
            return false;
        }
        if (messagePriority != other.messagePriority) {
            return false;
        }
        if (isLastPacket != other.isLastPacket) {
            return false;
        }
        if (repetitionCounter != other.repetitionCounter) {
            return false;
        }
        if (sequenceNumber != other.sequenceNumber) {
            return false;
        }
        if (isAck != other.isAck) {
            return false;
        }
        if (requiresAck != other.requiresAck) {
            return false;
        }
        if (isPeriodic != other.isPeriodic) {
            return false;
        }
        if (tlOriginated != other.tlOriginated) {
            return false;
        }
        if (messageId != other.messageId) {
            return false;
        }
        if (appId != other.appId) {
            return false;
        }
        if (originGidHash != other.originGidHash) {
            return false;
        }
        return destinationGidHash == other.destinationGidHash;
    }

    @Override
    public final String toString() {
        // Builds the text in two append chains on one builder, listing all fields in declaration
        // order and ending with a closing parenthesis.
        StringBuilder builder = new StringBuilder("TransportHeader(version=");
        builder.append(version).append(", messageType=").append(messageType).append(", messagePriority=")
                .append(messagePriority).append(", isLastPacket=").append(isLastPacket)
                .append(", repetitionCounter=").append(repetitionCounter).append(", sequenceNumber=")
                .append(sequenceNumber).append(", isAck=").append(isAck).append(", requiresAck=").append(requiresAck)
                .append(", isPeriodic=").append(isPeriodic).append(", tlOriginated=").append(tlOriginated)
                .append(", messageId=").append(messageId).append(", appId=");
        builder.append(appId).append(", originGidHash=").append(originGidHash).append(", destinationGidHash=")
                .append(destinationGidHash).append(')');
        return builder.toString();
    }
}
