/*
 * Maps comment API data into model types. It turns single comments into CommentModel and a summary
 * response into CommentSummaryModel, and null inputs give zero or empty values.
 */
package com.jalvolor.retrofit.mapper

import app.api.model.Comment
import app.api.model.CommentsSummaryResponse
import com.jalvolor.models.CommentModel
import com.jalvolor.models.CommentSummaryModel

class SearchMapper {

    /**
     * wasChanged is true only when updatedTime is set and differs from createdTime. Equal
     * timestamps, or a null updatedTime, give false.
     */
    private fun mapEntity(entity: Comment): CommentModel =
        CommentModel(
            uid = entity.uid,
            authorId = entity.userId,
            text = entity.text,
            createdTime = entity.createdTime,
            updatedTime = entity.updatedTime,
            wasChanged = (entity.updatedTime != null && entity.createdTime != entity.updatedTime)
        )

    /**
     * A null data, summary or count gives a totalCount of 0. Repeated user ids merge in the set,
     * so [4, 4, 7] becomes {4, 7}.
     */
    fun mapSearchResponse(response: CommentsSummaryResponse): CommentSummaryModel {
        val data = response.data
        return CommentSummaryModel(
            totalCount = data?.summary?.count ?: 0,
            usersIds = data?.summary?.userIds?.toSet() ?: emptySet()
        )
    }

    /**
     * A null list gives an empty list instead of null.
     */
    fun mapEntities(response: List<Comment>?): List<CommentModel> =
        response?.map { mapEntity(it) } ?: emptyList()


}
