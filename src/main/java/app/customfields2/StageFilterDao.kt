/*
 * Room DAO that reads and deletes DealSummaryRoom rows in pipeline_deal_list by stage, combined
 * with a team, user, filter or status, and inserts rows with replace on conflict. Each lookup has
 * a matching delete with the same WHERE clause and the same defaults, so equal arguments target
 * the same rows.
 */
package app.customfields2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.activity4.DealSummaryRoom

@Dao
interface StageFilterDao {

    @Query(
        value = """SELECT * FROM pipeline_deal_list 
          WHERE
            stageId = :stageId AND
            teamId = :teamId AND
            dealStatus = :status
    """
    )
    /**
     * status defaults to "open", so leaving it out matches only open rows. The method returns one
     * row or null; if several rows match, only one of them is returned.
     */
    fun getByTeam(
        stageId: Long,
        teamId: Long,
        status: String = "open"
    ): DealSummaryRoom?

    @Query(
        value = """SELECT * FROM pipeline_deal_list 
          WHERE
            stageId = :stageId AND
            filterId = :filterId
    """
    )
    /**
     * Has no status condition, so rows with any dealStatus match.
     */
    fun getByStageAndFilter(
        stageId: Long,
        filterId: Long,
    ): DealSummaryRoom?

    @Query(
        value = """SELECT * FROM pipeline_deal_list
          WHERE
            stageId = :stageId AND
            userId = :userId AND
            dealStatus = :status
    """
    )
    fun getByUser(
        stageId: Long,
        userId: Long,
        status: String = "open"
    ): DealSummaryRoom?

    @Query(
        value = """SELECT * FROM pipeline_deal_list
          WHERE
            stageId = :stageId AND  
            dealStatus = :status
    """
    )
    /**
     * Matches on stage and status only, so rows for every team, user and filter in that stage
     * qualify.
     */
    fun getByStageAndStatus(
        stageId: Long,
        status: String
    ): DealSummaryRoom?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(model: DealSummaryRoom): Long

    /**
     * With the default status, only open rows are deleted; rows with other statuses for the same
     * stage and team remain.
     */
    @Query(
        value = """DELETE FROM pipeline_deal_list 
          WHERE
            stageId = :stageId AND
            teamId = :teamId AND
            dealStatus = :status
    """
    )
    fun deleteByTeam(
        stageId: Long,
        teamId: Long,
        status: String = "open"
    )

    @Query(
        value = """DELETE FROM pipeline_deal_list 
          WHERE
            stageId = :stageId AND
            filterId = :filterId
    """
    )
    fun deleteByStageAndFilter(
        stageId: Long,
        filterId: Long
    )

    @Query(
        value = """DELETE FROM pipeline_deal_list WHERE stageId = :stageId AND dealStatus = :status """
    )
    /**
     * Unlike the team and user deletes, status has no default here and must always be given.
     */
    fun deleteByStageAndStatus(
        stageId: Long,
        status: String
    )

    @Query(
        value = """DELETE FROM pipeline_deal_list 
          WHERE
            stageId = :stageId AND
            userId = :userId AND
            dealStatus = :status
    """
    )
    fun deleteByUser(
        stageId: Long,
        userId: Long,
        status: String = "open"
    )
}
