/*
 * Groups nine nullable Boolean email filter flags, each true, false or null; isTrue in this
 * package reads null the same as false.
 */
package app.email

data class EmailFilter(
        val unread: Boolean?,
        val hasDeal: Boolean?,
        val hasOpenDeal: Boolean?,
        val hasNoDeal: Boolean?,
        val isShared: Boolean?,
        val isNotShared: Boolean?,
        val toMe: Boolean?,
        val fromExistingContacts: Boolean?,
        val onlyWithAttachments: Boolean?,
)
