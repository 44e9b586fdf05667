/*
 * Two connection states that drive the toolbar's offline and online banners.
 */
package app.ui.toolbar

enum class ConnectionState { OFFLINE, ONLINE }
