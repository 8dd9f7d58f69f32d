package util

/**
 * One step of the 31-multiplier hash fold written out by hand beside its callers.
 */
object HashCombiner {
    fun combine(value: Any?, result: Int, multiplier: Int): Int = (value.hashCode() + result) * multiplier
}
