package app.calls.summary

/**
 * Represents different call providers.
 */
enum class CallProvider {
    /**
     * Declaration order fixes ordinal() values, so reordering changes them.
     */
    NATIVE_PHONE,
    WHATSAPP,
    JUSTCALL,
    AIRCALL,
}
