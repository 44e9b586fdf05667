/*
 * Stores a mail account's name, owning user id, domain and verified flag. Through HasId it exposes
 * a writable local id and a read-only remote id.
 */
package app.activity4

class MailAccountRoom(
    private var localId: Long?,
    private val remoteId: Long?,
    val name: String,
    val userId: Long,
    val domain: String,
    val isVerified: Boolean
) : HasId {
    override var id: Long?
        get() = localId
        set(value) {
            localId = value
        }
    override val altId: Long?
        get() = remoteId
}
