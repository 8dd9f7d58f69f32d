// Stand-in for the Expo host's expo.modules.kotlin.Promise: what the module calls, nothing more.
package expo.modules.kotlin

interface Promise {
    fun resolve(value: Any?)

    fun reject(code: String, message: String?, cause: Throwable?)
}
