package expo.modules.gotennasdk

import expo.modules.kotlin.exception.CodedException

/**
 * Thrown when the host app provides no permissions module to ask through.
 */
class NoPermissionsModuleException : CodedException("Permissions module not found")
