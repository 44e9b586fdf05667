package serialization.modules

/**
 * Returns a shared instance of a module that has no serializers registered.
 */
public fun getEmptyModule(): SerializersModuleBuilder = emptySerializersModule
