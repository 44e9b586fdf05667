/*
 * Two avatar sizes; the user models default to BIG when none is given.
 */
package ui.comment

enum class AvatarSize {
    BIG,
    SMALL
}
