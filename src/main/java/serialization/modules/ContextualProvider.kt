package serialization.modules

import kotlinx.serialization.KSerializer

/**
 * Specifies how to create serializers for a contextual type.
 *
 * [Fixed] always returns the same serializer,
 * [Lazy2] creates one from the serializers of the type arguments.
 */
public sealed class ContextualProvider {
    /**
     * Returns a serializer for the contextual type, given the serializers of its type arguments.
     */
    public abstract fun createSerializer(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*>

    public class Fixed protected constructor() : ContextualProvider() {
        // Must be assigned before createSerializer, equals or hashCode run, or reading it throws
        // UninitializedPropertyAccessException.
        public lateinit var serializer : KSerializer<*>

        override fun createSerializer(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*> {
            // Type-argument serializers are ignored; every call returns the same instance.
            return serializer
        }

        override fun equals(other: Any?): Boolean {
            return other is Fixed && other.serializer == serializer
        }

        override fun hashCode(): Int {
            return serializer.hashCode()
        }
    }

    /**
     * Does not override equals, so two Lazy2 instances are equal only when identical.
     */
    public class Lazy2 protected constructor() : ContextualProvider() {
        public lateinit var provider : (List<KSerializer<*>>) -> KSerializer<*>

        override fun createSerializer(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*> {
            return provider(typeArgumentsSerializers)
        }
    }
}
