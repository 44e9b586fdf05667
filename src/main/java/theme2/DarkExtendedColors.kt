/*
 * Holds the dark-mode extended color bundle: one icon entry per ExtendedColors slot, mixing
 * dark-specific icons with entries shared with the light bundle.
 */
package theme2

import app.theme.Icons

/**
 * The arguments are positional, so their order must match the ExtendedColors constructor.
 */
object DarkExtendedColors : ExtendedColors(
    Icons.darkSlot1,
    Icons.darkSlot2,
    Icons.darkSlot3,
    Icons.darkSlot4,
    Icons.darkSlot5,
    Icons.sharedSlot6,
    Icons.darkSlot7,
    Icons.darkSlot8,
    Icons.darkSlot9,
    Icons.darkSlot10,
    Icons.darkSlot11,
    Icons.sharedSlot12,
    Icons.sharedSlot13,
    Icons.sharedSlot14,
    Icons.sharedSlot15,
    Icons.darkSlot16,
    Icons.darkSlot17,
    Icons.darkSlot18,
    Icons.darkSlot19,
    Icons.darkSlot20,
    Icons.sharedSlot21,
    Icons.darkSlot22,
    Icons.darkSlot23,
    Icons.darkSlot24,
    Icons.sharedSlot25,
    Icons.sharedSlot26,
    Icons.sharedSlot27,
    Icons.darkSlot28,
    Icons.sharedSlot29,
    Icons.sharedSlot30,
    Icons.darkSlot31
)
