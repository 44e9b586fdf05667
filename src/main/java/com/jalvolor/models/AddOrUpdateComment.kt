/*
 * Carries a comment's HTML text together with an optional id.
 */
package com.jalvolor.models

data class  AddOrUpdateComment(val id: String?,
                               val textHtml: String)
