// Stand-in for the Expo host's Coroutine builder: an async function whose body is a suspend block.
package expo.modules.kotlin.functions

import expo.modules.kotlin.modules.AsyncFunctionBuilder
import expo.modules.kotlin.modules.FunctionDefinition
import kotlin.reflect.typeOf

/**
 * Covers blocks with at most two parameters, whereas Expo's Coroutine builder also accepts more.
 */
infix fun <R> AsyncFunctionBuilder.Coroutine(block: suspend () -> R) {
    definition.functions[name] = FunctionDefinition(emptyList(), true) { block() }
}

@Suppress("UNCHECKED_CAST")
inline infix fun <reified P0, R> AsyncFunctionBuilder.Coroutine(noinline block: suspend (P0) -> R) {
    definition.functions[name] = FunctionDefinition(listOf(typeOf<P0>()), true) { block(it[0] as P0) }
}

@Suppress("UNCHECKED_CAST")
inline infix fun <reified P0, reified P1, R> AsyncFunctionBuilder.Coroutine(noinline block: suspend (P0, P1) -> R) {
    definition.functions[name] = FunctionDefinition(listOf(typeOf<P0>(), typeOf<P1>()), true) { block(it[0] as P0, it[1] as P1) }
}
