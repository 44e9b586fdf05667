/*
 * Declares finding, inserting and deleting an IgnoreCallLog record by nullable person id.
 */
package app.customfields2

import app.activity4.IgnoreCallLog

@JvmSuppressWildcards
public interface IgnoredCallLogDao {
  public fun findIgnoredCallLog(personId: Long?): IgnoreCallLog?

  public fun insertIgnoredCallLog(ignoreCallLog: IgnoreCallLog)

  public fun deleteIgnoredCallLog(personId: Long?)
}
