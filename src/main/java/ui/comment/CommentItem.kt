/*
 * CommentUIModel extends this sealed base type for comment list entries.
 */
package ui.comment

sealed class CommentItem
