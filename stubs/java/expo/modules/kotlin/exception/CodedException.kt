// Stand-in for the Expo host's expo.modules.kotlin.exception: the exceptions the module throws.
package expo.modules.kotlin.exception

open class CodedException(val code: String, message: String?, cause: Throwable?) : Exception(message, cause) {
    constructor(message: String?) : this("ERR_UNEXPECTED", message, null)
}

object Exceptions {
    class ReactContextLost : CodedException("ERR_REACT_CONTEXT_LOST", "The react context has been lost", null)
}
