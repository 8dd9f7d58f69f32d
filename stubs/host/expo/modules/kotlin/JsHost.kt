// Stand-in for the React Native / Expo host that loads the module: it creates the module, runs
// its definition as Expo does, calls its functions by name with the arguments JS passes
// (converted to the types the module declares), and hands events to the listeners JS added.
// It computes no module result.
package expo.modules.kotlin

import android.content.Context
import android.os.Bundle
import android.os.Looper
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData
import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import expo.modules.kotlin.types.Enumerable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.conscrypt.Conscrypt
import org.robolectric.Shadows.shadowOf
import java.security.Security
import java.lang.reflect.Modifier
import kotlin.reflect.KClass
import kotlin.reflect.KType

class JsHost(private val module: Module, application: Context) {
    private val definition: ModuleDefinitionData
    private val listeners = mutableMapOf<String, MutableList<(Any?) -> Unit>>()

    init {
        // Android registers its Conscrypt provider under this name; the module asks for it by name.
        if (Security.getProvider("AndroidOpenSSL") == null) {
            Security.addProvider(Conscrypt.newProviderBuilder().setName("AndroidOpenSSL").build())
        }
        module.appContext = AppContext(application)
        definition = module.definition()
        module.eventListener = { name, body ->
            val js = toJs(body)
            listeners[name]?.toList()?.forEach { it(js) }
        }
        definition.onCreate()
    }

    /** Calls a function as JS does and returns what its promise resolves with (or throws its rejection). */
    fun call(name: String, vararg args: Any?): Any? {
        val function = definition.functions[name] ?: throw IllegalArgumentException("No function $name in ${definition.name}")
        val converted = function.parameterTypes.mapIndexed { index, type -> convert(args.getOrNull(index), type) }
        val result = CoroutineScope(Dispatchers.IO).async { function.body(converted) }
        // Work the SDK posts to the main looper runs while JS waits on the promise.
        while (!result.isCompleted) {
            if (Looper.myLooper() == Looper.getMainLooper()) shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        result.getCompletionExceptionOrNull()?.let { throw it }
        return toJs(result.getCompleted())
    }

    /** JS adds a listener: the first one for the module starts observing. */
    fun addListener(event: String, listener: (Any?) -> Unit) {
        val wasObserving = listeners.values.any { it.isNotEmpty() }
        listeners.getOrPut(event) { mutableListOf() } += listener
        if (!wasObserving) definition.onStartObserving()
    }

    /** JS removes a listener: the last one removed stops observing. */
    fun removeListener(event: String, listener: (Any?) -> Unit) {
        listeners[event]?.remove(listener)
        if (listeners.values.all { it.isEmpty() }) definition.onStopObserving()
    }

    private fun convert(value: Any?, type: KType): Any? {
        if (value == null) {
            require(type.isMarkedNullable) { "Argument of type $type cannot be null" }
            return null
        }
        val kClass = type.classifier as KClass<*>
        if (kClass.java.isEnum && Enumerable::class.java.isAssignableFrom(kClass.java)) {
            return kClass.java.enumConstants.first { enumValue(it) == value }
        }
        return kClass.javaObjectType.cast(value)
    }

    // An Enumerable enum travels as the value of its one constructor property.
    private fun enumValue(constant: Any): Any? = constant.javaClass.declaredFields
        .first { !it.isEnumConstant && !it.isSynthetic && !Modifier.isStatic(it.modifiers) }
        .apply { isAccessible = true }
        .get(constant)

    private fun toJs(value: Any?): Any? = when (value) {
        null, Unit -> null
        is String, is Number, is Boolean -> value
        is Enum<*> -> if (value is Enumerable) enumValue(value) else value.name
        is Record -> value.javaClass.declaredFields.filter { it.isAnnotationPresent(Field::class.java) }
            .associate { it.isAccessible = true; it.name to toJs(it.get(value)) }
        is Bundle -> value.keySet().associateWith { @Suppress("DEPRECATION") toJs(value.get(it)) }
        is Map<*, *> -> value.entries.associate { it.key.toString() to toJs(it.value) }
        is Iterable<*> -> value.map { toJs(it) }
        else -> value
    }
}
