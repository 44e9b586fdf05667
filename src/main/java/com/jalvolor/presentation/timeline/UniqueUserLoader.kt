/*
 * Builds a user list by fetching, one at a time through the auth client, each id that f1 yields
 * from the captured set.
 */
package com.jalvolor.presentation.timeline

import api.AuthApiClient
import com.jalvolor.models.User
import kotlinx.coroutines.CoroutineScope

private class UniqueUserLoader(
  private val uniqueUsers: Set<Long>,
  private val userRep: AuthApiClient?,
) : suspend CoroutineScope.() -> List<User> {
  override suspend fun invoke(scope: CoroutineScope): List<User> {
    val users = mutableListOf<User>()
    uniqueUsers.f1().forEach { userId ->
      val user = userRep?.getUser(userId)
      // A null client or a null lookup result skips that id, so the list can be shorter than the
      // ids or empty.
      user?.let { users.add(it) }
    }
    return users
  }
}
