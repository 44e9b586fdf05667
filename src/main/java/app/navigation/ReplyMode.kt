/*
 * Three modes for replying to or forwarding a message.
 */
package app.navigation

enum class ReplyMode {
    REPLY, REPLY_ALL, FORWARD
}
