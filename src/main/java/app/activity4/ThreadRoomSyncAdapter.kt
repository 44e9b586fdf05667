package app.activity4

import com.jalvolor.models.ModelData
import com.jalvolor.models.SyncableItem

/**
 * Wraps an [EmailThreadRoom] as a [SyncableItem], delegating the sync state
 * to a [ModelData] built from the thread's remote id.
 */
class ThreadRoomSyncAdapter(thread: EmailThreadRoom) : SyncableItem<Long> {

    /**
     * The adapter's id methods read and write only this object, so setId and setRemoteId never
     * change thread.
     */
    private val sync = ModelData(null, thread.remoteId)

    var thread: EmailThreadRoom = thread
        private set

    override fun getId(): Long? {
        return sync.getId()
    }

    override fun getData(): Long? {
        return sync.getData()
    }

    override fun setId(id: Long?) {
        sync.setId(id)
    }

    override fun setData(data: Long?) {
        sync.setData(data)
    }

    override fun getFlags(): Int? {
        return sync.getFlags()
    }
}
