package app.activity4

import com.jalvolor.models.ModelData
import com.jalvolor.models.Team

/**
 * Only jalvolorId goes into ModelData; no local id is carried.
 */
fun TeamRoom.toModel(): Team =
    Team(
        ModelData(jalvolorId),
        name,
        users
    )

fun List<TeamRoom>.toModelList() =
    map { teamEntity ->
        teamEntity.toModel()
    }

/**
 * data is read back as the team's jalvolorId.
 */
fun Team.toTeam(): TeamRoom =
    TeamRoom(getData(), getName(), getUserIds())

fun List<Team>.toTeamList() =
    map { team ->
        team.toTeam()
    }
