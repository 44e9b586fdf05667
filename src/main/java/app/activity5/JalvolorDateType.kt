/*
 * Distinguishes two date kinds, JalvolorDate and JalvolorDateTime.
 */
package app.activity5

@Suppress("unused")
enum class JalvolorDateType {
    JalvolorDate,
    JalvolorDateTime
}
