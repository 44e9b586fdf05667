package inputtype

/**
 * What a contact input field holds, which decides how its value is checked and offered for calls.
 */
enum class InputFieldType {
    PHONE,
    EMAIL,
}
