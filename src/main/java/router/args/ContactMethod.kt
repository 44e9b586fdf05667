/*
 * Declares two contact choices: CALL or MESSAGE.
 */
package router.args

enum class ContactMethod { CALL, MESSAGE }
