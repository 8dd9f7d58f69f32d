package app.format

import java.util.Locale

/**
 * Formats [format] under [locale] with the first [count] entries of [values].
 */
fun format(values: Array<Any?>, count: Int, locale: Locale, format: String, string: String): String {
    // copyOf pads with nulls when count exceeds values.size; a negative count throws.
    return String.format(locale, format, *values.copyOf(count))
}
