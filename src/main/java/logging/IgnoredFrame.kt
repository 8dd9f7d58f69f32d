package logging

import app.logging.isAllZero

/**
 * A serial read of nothing but zero bytes carries no frame.
 */
fun ByteArray.isIgnoredFrame(): Boolean = isAllZero()
