package com.jalvolor

/** Menu item ids of the mail message menu (res/menu/mail_message.xml) that the code reads by name. */
object MenuIds {
    @JvmField val actionReply: Int = R.id.actionReply
    @JvmField val actionForward: Int = R.id.actionForward
}
