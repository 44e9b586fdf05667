/*
 * Names the sources from which an item can be opened.
 */
package router.args

enum class ItemOpenSource {
    Manual,
    IncomingCall,
    OutgoingCall,
    OutgoingCallAnywhere,
    Automatic,
    WhatsNext,
    QuickAdd,
    Notification,
    SalesAssistant
}
