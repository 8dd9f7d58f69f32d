// Stand-in for the Expo host's Module and ModuleDefinition: the definition is recorded as data
// that the host stand-in (JsHost) runs.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext
import kotlin.reflect.KType

abstract class Module {
    lateinit var appContext: AppContext
    internal var eventListener: ((String, Map<String, Any?>) -> Unit)? = null

    abstract fun definition(): ModuleDefinitionData

    /**
     * Until the host sets eventListener, an event is silently dropped here, whereas Expo hands it
     * to the app context's event emitter.
     */
    fun sendEvent(name: String, body: Map<String, Any?>) {
        eventListener?.invoke(name, body)
    }
}

/** A function JS can call: the parameter types it declares, and its body. */
class FunctionDefinition(val parameterTypes: List<KType>, val isAsync: Boolean, val body: suspend (List<Any?>) -> Any?)

class ModuleDefinitionData {
    var name = ""
    var onCreate: () -> Unit = {}
    var onStartObserving: () -> Unit = {}
    var onStopObserving: () -> Unit = {}
    val events = mutableListOf<String>()
    val functions = mutableMapOf<String, FunctionDefinition>()
}

class AsyncFunctionBuilder(val definition: ModuleDefinitionData, val name: String)

class ModuleDefinitionBuilder(val definition: ModuleDefinitionData) {
    fun Name(name: String) {
        definition.name = name
    }

    fun OnCreate(body: () -> Unit) {
        definition.onCreate = body
    }

    fun <R> Function(name: String, body: () -> R) {
        definition.functions[name] = FunctionDefinition(emptyList(), false) { body() }
    }

    fun AsyncFunction(name: String) = AsyncFunctionBuilder(definition, name)

    fun Events(vararg names: String) {
        definition.events += names
    }

    fun OnStartObserving(body: () -> Unit) {
        definition.onStartObserving = body
    }

    fun OnStopObserving(body: () -> Unit) {
        definition.onStopObserving = body
    }
}

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
    ModuleDefinitionData().also { ModuleDefinitionBuilder(it).block() }
