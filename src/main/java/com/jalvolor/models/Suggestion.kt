/*
 * Read-only search suggestion; title and remoteId are required, subTitle may be null and
 * pictureUrl defaults to null.
 */
package com.jalvolor.models

class Suggestion(private val title: String, private val subTitle: String?, private val remoteId: Long,
                 private val pictureUrl: String? = null
) {
    fun getPictureUrl() = pictureUrl

    fun getRemoteId() = remoteId

    fun getSubTitle() = subTitle

    fun getTitle() = title
}
