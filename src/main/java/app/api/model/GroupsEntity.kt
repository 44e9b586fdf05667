/*
 * Custom-field groups returned by the server, grouped by parent entity key, one list per entity
 * type.
 */
package app.api.model

import com.google.gson.annotations.Expose

data class GroupsEntity(
        @Expose
        var deal: List<GroupEntity>,
        @Expose
        var lead: List<GroupEntity>,
        @Expose
        var organization: List<GroupEntity>,
        @Expose
        var person: List<GroupEntity>
)
