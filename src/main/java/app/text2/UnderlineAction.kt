/*
 * Two choices: remove link underlines, or restore them.
 */
package app.text2

enum class UnderlineAction {
    REMOVE_UNDERLINE,
    RESTORE_UNDERLINE
}
