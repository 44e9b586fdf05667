package labels

import resources.R

/** The string ids that the mail screens read by name (the more-options sheet of a message). */
object StringIds {
    @JvmField val forward: Int = R.string.forward
    @JvmField val replyAll: Int = R.string.reply_all
    @JvmField val reply: Int = R.string.reply
}
