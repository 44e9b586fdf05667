package livechat

/**
 * The live chat conversation that the user has open, as the React Native live chat reports it;
 * null while none is open.
 */
object LiveChatManager {

    @Volatile
    var openConversationId: String? = null
        private set

    @JvmStatic
    fun setOpenConversation(conversationId: String?) {
        openConversationId = conversationId
    }
}
