package activation

/**
 * The prompts that [com.jalvolor.utils.UserActivation] offers once and whose answer it keeps.
 */
enum class ActivationDialog {
    DIALOG_ENABLE_CALL_LOGGING,
}
