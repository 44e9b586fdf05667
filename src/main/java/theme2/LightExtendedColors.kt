/*
 * Holds the light-mode extended color bundle: the same slot layout as the dark bundle, with
 * light-specific icons where the modes differ and shared icons elsewhere.
 */
package theme2

import app.theme.Icons

/**
 * The order must match the ExtendedColors constructor. Slots 6, 12–15, 21, 25–27, 29 and 30 use
 * the same shared icons as the dark bundle.
 */
object LightExtendedColors: ExtendedColors(
    Icons.lightSlot1,
    Icons.lightSlot2,
    Icons.lightSlot3,
    Icons.lightSlot4,
    Icons.lightSlot5,
    Icons.sharedSlot6,
    Icons.lightSlot7,
    Icons.lightSlot8,
    Icons.lightSlot9,
    Icons.lightSlot10,
    Icons.lightSlot11,
    Icons.sharedSlot12,
    Icons.sharedSlot13,
    Icons.sharedSlot14,
    Icons.sharedSlot15,
    Icons.lightSlot16,
    Icons.lightSlot17,
    Icons.lightSlot18,
    Icons.lightSlot19,
    Icons.lightSlot20,
    Icons.sharedSlot21,
    Icons.lightSlot22,
    Icons.lightSlot23,
    Icons.lightSlot24,
    Icons.sharedSlot25,
    Icons.sharedSlot26,
    Icons.sharedSlot27,
    Icons.lightSlot28,
    Icons.sharedSlot29,
    Icons.sharedSlot30,
    Icons.lightSlot31
)
