/*
 * Comparator over TransportFrame sequence numbers; non-frame arguments fail the cast.
 */
package grip;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders frames by sequence number, highest first.
public final class ReverseKeyComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        // Passing b first reverses the order: compare(5, 9) is positive, which puts 9 ahead.
        int last = ComparisonsKt.compareValues(((TransportFrame) b).getSequenceNumber(), ((TransportFrame) a).getSequenceNumber());
        return last;
    }
}
