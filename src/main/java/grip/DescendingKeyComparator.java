/*
 * Casts both arguments to TransportFrame; any other type throws ClassCastException.
 */
package grip;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders frames by sequence number, highest first.
public final class DescendingKeyComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        // The arguments are swapped, so a=5, b=9 returns a positive result and 9 sorts before 5.
        int last = ComparisonsKt.compareValues(((TransportFrame) b).getSequenceNumber(), ((TransportFrame) a).getSequenceNumber());
        return last;
    }
}
