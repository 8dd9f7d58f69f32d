package grip

class GripReceiver {
    class SequenceComparator : kotlin.Comparator<TransportFrame> {
        override fun compare(
            o1: TransportFrame,
            o2: TransportFrame
        ): Int {
            // Arguments are swapped, so frames sort by descending sequenceNumber: 7 comes before
            // 3.
            return compareValues(o2.sequenceNumber, o1.sequenceNumber)
        }
    }
}
