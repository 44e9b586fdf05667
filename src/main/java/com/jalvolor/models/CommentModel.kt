/*
 * One comment's author, text and times; updatedTime may be null.
 */
package com.jalvolor.models

data class CommentModel(
    val uid: String,
    val authorId: Long,
    val text: String,
    val createdTime: String,
    val updatedTime: String?,
    val wasChanged: Boolean
)
