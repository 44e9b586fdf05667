package logging

/**
 * Errors of the model classes that are logged (CrashReporter.log) instead of thrown.
 */
enum class ModelErrorCode {
    MODEL_CANNOT_CREATE_NON_SHADOW_ORGANIZATION_WITH_EMPTY_NAME,
    MODEL_CANNOT_CREATE_NON_SHADOW_PERSON_WITH_EMPTY_NAME,
}
