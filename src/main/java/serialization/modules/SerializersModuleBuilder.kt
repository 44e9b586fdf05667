package serialization.modules

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy

import kotlin.reflect.KClass

/**
 * Holds registered contextual and polymorphic serializers and looks them up.
 */
public sealed class SerializersModuleBuilder {

    /**
     * Looks up the deserializer registered under [baseClass] for the given [serializedClassName].
     */
    internal abstract fun <T : Any> findPolymorphicDeserializer(
        baseClass: KClass<in T>,
        serializedClassName: String?
    ): DeserializationStrategy<out T>?

    /**
     * Looks up the serializer registered under [baseClass] for the given [value].
     */
    internal abstract fun <T : Any> findPolymorphicSerializer(baseClass: KClass<in T>, value: T): SerializationStrategy<T>?

    /**
     * Returns contextual serializer for the given [kClass].
     */
    internal abstract fun <T : Any> getContextual(
        kClass: KClass<T>,
        typeArgumentsSerializers: List<KSerializer<*>> = emptyList()
    ): KSerializer<T>?

    /**
     * Dumps the registered serializers into the given [collector].
     */
    public abstract fun dumpTo(collector: SerializersModuleCollector)

    /**
     * Returns `true` if this serializers module has no registered contextual or polymorphic serializers.
     */
    internal abstract fun isEmpty(): Boolean

}
