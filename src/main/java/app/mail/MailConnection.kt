/*
 * Carries one nullable integer, disconnectFlag, as a value-compared data class.
 */
package app.mail

data class MailConnection(
    val disconnectFlag: Int?
)
