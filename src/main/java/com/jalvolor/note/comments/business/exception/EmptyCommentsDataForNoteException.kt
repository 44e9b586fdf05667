package com.jalvolor.note.comments.business.exception

/**
 * Thrown when there's no data available to render a list of comments for a specific note.
 */
class EmptyCommentsDataForNoteException : Exception()
