/*
 * Declares a storage contract for ActivityTypeRoom records, with single-record writes and lookups
 * and whole-table reads.
 */
package app.customfields2

import app.activity4.ActivityTypeRoom

public interface ActivityTypeDao {
  public fun insert(activityTypeRoom: ActivityTypeRoom)

  public fun deleteById(id: Long)

  public fun findByKey(key: String): ActivityTypeRoom?

  public fun getAllActivityTypes(): List<ActivityTypeRoom>

  public fun getAll(): List<ActivityTypeRoom>
}
