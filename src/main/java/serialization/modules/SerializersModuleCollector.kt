package serialization.modules

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy

import kotlin.reflect.KClass

/**
 * A collector for the contents of a [SerializersModuleBuilder].
 *
 * See [SerializersModuleBuilder.dumpTo].
 */
public interface SerializersModuleCollector {

    /**
     * Registers [serializer] for type [kClass] through a provider that always returns it.
     */
    public fun <T : Any> contextual(kClass: KClass<T>, serializer: KSerializer<T>) {
        // Routes through contextualProvider with a lambda that ignores the type-argument list, so
        // the same serializer comes back for any arguments. An implementer overriding only
        // contextualProvider still receives these fixed registrations.
        contextualProvider(kClass) { serializer }
    }

    /**
     * Registers [actualSerializer] as [Base] type's subclass [actualClass]'s serializer.
     */
    public fun <Base : Any, Sub : Base> polymorphic(
        baseClass: KClass<Base>,
        actualClass: KClass<Sub>,
        actualSerializer: KSerializer<Sub>
    )

    /**
     * Registers the default deserializer provider for [baseClass].
     */
    public fun <Base : Any> polymorphicDefaultDeserializer(
        baseClass: KClass<Base>,
        defaultDeserializerProvider: (className: String?) -> DeserializationStrategy<Base>?
    )

    /**
     * Registers the default serializer provider for [baseClass].
     */
    public fun <Base : Any> polymorphicDefaultSerializer(
        baseClass: KClass<Base>,
        defaultSerializerProvider: (value: Base) -> SerializationStrategy<Base>?
    )

    /**
     * Registers [provider] to create serializers for type [kClass]
     * from the serializers of its type arguments.
     */
    public fun <T : Any> contextualProvider(kClass: KClass<T>, provider: (List<KSerializer<*>>) -> KSerializer<*>)
}
