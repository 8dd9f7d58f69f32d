/*
 * Immutable value of three ints (a response code, a data index and a size), compared, hashed and
 * printed by value.
 */
package app.protocol;

public final class GTCheckCommand {
    public final int responseCode;
    public final int responseDataIndex;
    public final int responseSize;

    @Override
    public int hashCode() {
        // Combines the fields as (code*31 + index)*31 + size, so (1, 2, 3) gives (31+2)*31+3 =
        // 1026; equal objects always produce equal hashes.
        int result = Integer.hashCode(this.responseCode);
        result = result * 31 + Integer.hashCode(this.responseDataIndex);
        result = result * 31 + Integer.hashCode(this.responseSize);
        return result;
    }

    @Override
    public String toString() {
        return "GTCheckCommand(responseCode=" + this.responseCode + ", responseDataIndex=" + this.responseDataIndex + ", responseSize=" + this.responseSize + ')';
    }

    /**
     * No range checks are made; any int, including a negative one, is stored as given.
     */
    public GTCheckCommand(int responseCode, int responseDataIndex, int responseSize) {
        this.responseCode = responseCode;
        this.responseDataIndex = responseDataIndex;
        this.responseSize = responseSize;
    }

    public final int getResponseCode() {
        return this.responseCode;
    }

    public final int getResponseDataIndex() {
        return this.responseDataIndex;
    }

    public final int getResponseSize() {
        return this.responseSize;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof GTCheckCommand)) {
            return false;
        } else {
            GTCheckCommand command = (GTCheckCommand)other;
            // Compares code, then index, then size, stopping at the first mismatch; null or any
            // non-GTCheckCommand argument fails the instanceof test and returns false.
            if (this.responseCode != command.responseCode) {
                return false;
            } else if (this.responseDataIndex != command.responseDataIndex) {
                return false;
            } else {
                return this.responseSize == command.responseSize;
            }
        }
    }
}
