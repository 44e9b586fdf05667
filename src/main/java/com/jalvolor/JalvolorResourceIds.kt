package com.jalvolor

/**
 * View ids that views look up by name.
 */
object JalvolorResourceIds {
    // The side drawer's frame (layout side_drawer)
    @JvmField val drawerSearch: Int = R.id.drawerSearch
    @JvmField val drawerContentStub: Int = R.id.drawerContentStub
    @JvmField val drawerFirstButton: Int = R.id.drawerFirstButton
    @JvmField val drawerSecondButton: Int = R.id.drawerSecondButton
    @JvmField val drawerCloseButton: Int = R.id.drawerCloseButton
}
