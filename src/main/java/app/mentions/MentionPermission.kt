/*
 * Three outcomes of a mention permission check, one of them an error.
 */
package app.mentions

enum class MentionPermission { PERMITTED, NOT_PERMITTED, ERROR }
