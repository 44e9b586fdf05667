package menu

import com.jalvolor.R

/** The reply-all item of the mail message menu (res/menu/mail_message.xml). */
object ReaderMenuIds {
    @JvmField val actionReplyAll: Int = R.id.actionReplyAll
}
