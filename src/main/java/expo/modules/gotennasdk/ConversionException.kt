/*
 * Coded error naming the source and target class plus an optional detail, for a failed type cast.
 */
package expo.modules.gotennasdk

import expo.modules.kotlin.exception.CodedException

class ConversionException(fromClass: Class<*>, toClass: Class<*>, message: String = "")
  : CodedException("Couldn't cast from ${fromClass.kotlin.simpleName} to ${toClass.simpleName}: $message")
