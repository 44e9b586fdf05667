package navigation

/**
 * What a mail message screen's action menu (FabWithOverlayMenu) tells its listener: the menu was
 * opened, an item was picked, the screen is ready.
 */
interface ThreadNavigator {
    fun onMenuItemSelected(itemId: Int)

    fun onViewReady()

    fun onMenuOpened() {}
}
