/*
 * Adapts mail attachment storage to SyncEntityHelper by routing its three hooks to the queries
 * declared here, which implementations supply. getRemoteId inserts the entity and returns
 * insertFile's Long, updateLocalEntity replaces it, and updateRemoteEntity rewrites the row chosen
 * by a remote id.
 */
package app.customfields2

import app.activity4.MailAttachmentRoom

public abstract class FileDao : SyncEntityHelper<MailAttachmentRoom>() {
  /**
   * fileSize, isActive and isInline are the only non-nullable parameters, so every update must
   * supply them.
   */
  public abstract fun updateFileByRemoteId(
    remoteId: Long?,
    messageId: Long?,
    companyId: Long?,
    fileName: String?,
    cleanName: String?,
    fileType: String?,
    fileSize: Long,
    isActive: Boolean,
    isInline: Boolean,
    comment: String?,
    url: String?,
    originalName: String?,
  )

   abstract fun insertFile(item: MailAttachmentRoom): Long

   abstract fun replaceFile(item: MailAttachmentRoom)

  public abstract fun getFilesByMessageId(messageId: Long?): List<MailAttachmentRoom>

  public abstract fun getFileById(id: Long?): MailAttachmentRoom?

  public override fun getRemoteId(entity: MailAttachmentRoom): Long = insertFile(entity)

  public override fun updateLocalEntity(entity: MailAttachmentRoom): Unit = replaceFile(entity)

  /**
   * The row is chosen by the remoteId argument, not by an id on the entity. The other eleven
   * values come from the entity in the order this query declares them.
   */
  public override fun updateRemoteEntity(
    remoteId: Long,
    entity: MailAttachmentRoom,
  ): Unit = updateFileByRemoteId(remoteId, entity.messageId, entity.companyId, entity.fileName, entity.cleanName, entity.fileType, entity.fileSize, entity.isActive, entity.isInline, entity.comment, entity.url, entity.originalName)
}
