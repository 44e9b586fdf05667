package com.jalvolor.models

/**
 * id is nullable while textHtml is always required.
 */
data class  AddOrUpdateCommentModel(val id: String?,
                               val textHtml: String)
