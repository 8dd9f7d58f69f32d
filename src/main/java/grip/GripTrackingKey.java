/*
 * Immutable pair of an origin GID and a message ID, equal and hashed by both values, so it can
 * serve as a hash map key.
 */
package grip;

public final class GripTrackingKey {
    public final int originGid;
    public final int messageId;

    public GripTrackingKey(int originGid, int messageId) {
        this.originGid = originGid;
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return "GripTrackingKey(originGid=" + this.originGid + ", messageId=" + this.messageId + ')';
    }

    @Override
    public int hashCode() {
        // The hash is originGid*31 + messageId, so (2, 5) gives 67; (1, 36) also gives 67, and
        // equals tells the two apart.
        int result = Integer.hashCode(this.originGid);
        result = result * 31 + Integer.hashCode(this.messageId);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof GripTrackingKey)) {
            return false;
        } else {
            GripTrackingKey key = (GripTrackingKey)other;
            // Both fields must match; a null argument fails the instanceof test and yields false.
            if (this.originGid != key.originGid) {
                return false;
            } else {
                return this.messageId == key.messageId;
            }
        }
    }
}
