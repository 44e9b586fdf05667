package serialization.modules

// Shared module without any registered serializers
internal val emptySerializersModule: SerializersModuleBuilder = ModuleImpl(
    emptyMap(),
    emptyMap(),
    emptyMap(),
    emptyMap(),
    emptyMap(),
    hasInterfaceContextualSerializers = false
)
