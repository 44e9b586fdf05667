/*
 * Declares link queries over FollowerRoom rows, keyed by a related local id plus a linkedType
 * string. Reads come as a one-off lookup, a Flow or LiveData. Deletes remove either every link of
 * a related item or a single link by localId.
 */
package app.customfields2

import androidx.lifecycle.LiveData
import app.activity4.FollowerRoom
import kotlinx.coroutines.flow.Flow

public interface LinkedItemDao {
  public fun insertLink(model: FollowerRoom): Long

  public fun observeLinksByRelated(relatedLocalId: Long, linkedType: String):
      Flow<List<FollowerRoom>>

  public fun getLinkByUserAndLocal(
    userJalvolorId: Long,
    linkedLocalId: Long,
    linkedType: String,
  ): FollowerRoom?

  public fun liveLinksByRelated(relatedLocalId: Long, linkedType: String):
      LiveData<List<FollowerRoom>>

  public fun deleteLinksByRelated(relatedEntityLocalId: Long, linkedType: String)

  public fun deleteLinkByLocalId(localId: Long, linkedType: String)
}
