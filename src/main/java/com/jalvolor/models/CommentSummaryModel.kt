/*
 * A total comment count paired with a set of user ids.
 */
package com.jalvolor.models

data class CommentSummaryModel(
    val totalCount: Int,
    val usersIds: Set<Long>
)
