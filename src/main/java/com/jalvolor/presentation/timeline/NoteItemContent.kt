/*
 * Exposes, as a composable, the users loaded for given ids as observable state.
 */
package com.jalvolor.presentation.timeline

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.jalvolor.models.User

private object NoteItemContent {
  @Composable
  fun content(uniqueUsers: List<Long>): State<List<User>> = loadUsers(uniqueUsers)
}
