/*
 * Hands out message IDs from one atomic counter shared by all callers.
 */
package grip;

import java.util.concurrent.atomic.AtomicInteger;

public final class MessageIdGenerator {
    public final AtomicInteger counter;

    public MessageIdGenerator(int initialValue) {
        this.counter = new AtomicInteger(initialValue);
    }

    public final int nextId() {
        // Increments before reducing mod 4095, so non-negative counts give IDs 0 to 4094; starting
        // at 4094 yields 0.
        return this.counter.incrementAndGet() % 4095;
    }
}
