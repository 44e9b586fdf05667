/*
 * Optional recipient, blind copy, subject and body for composing an email.
 */
package router.args

data class EmailArgs(
    val toAddress: String? = null,
    val bcc: String? = null,
    val subject: String? = null,
    val content: String? = null
)
