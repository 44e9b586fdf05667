/*
 * Data holder that groups records by type in mutable lists, such as activities, deals, notes,
 * persons, pipelines and leads. Beside them it keeps deletion entries, a nullable lastTimestamp
 * string, and guest and participant lists keyed by a Long.
 */
package app.recents

import app.activity5.Activity2
import app.activity5.ActivityTypeModel
import app.activity5.Guest
import app.files.LinkedFile
import app.models.organization.Organization
import app.models.organization.Person
import app.pipeline.Pipeline
import app.pipeline.PipelineStage
import com.jalvolor.models.Deal
import com.jalvolor.models.Filter
import com.jalvolor.models.Note
import com.jalvolor.models.User
import kotlin.Pair

/**
 * Every list defaults to a new empty mutable list, so only lastTimestamp must be given, and it may
 * be null. In guests and participants, each kotlin.Pair holds a Long first and its own mutable
 * list second.
 */
data class Recents(
  val activities: MutableList<Activity2> = mutableListOf(),
  val activityTypes: MutableList<ActivityTypeModel> = mutableListOf(),
  val deals: MutableList<Deal> = mutableListOf(),
  val files: MutableList<LinkedFile> = mutableListOf(),
  val filter: MutableList<Filter> = mutableListOf(),
  val notes: MutableList<Note> = mutableListOf(),
  val persons: MutableList<Person> = mutableListOf(),
  val organizations: MutableList<Organization> = mutableListOf(),
  val pipelines: MutableList<Pipeline> = mutableListOf(),
  val stages: MutableList<PipelineStage> = mutableListOf(),
  val users: MutableList<User> = mutableListOf(),
  val deletion: MutableList<Deletion> = mutableListOf(),
  val lastTimestamp: String?,
  val guests: MutableList<Pair<Long, MutableList<Guest>>> = mutableListOf(),
  val participants: MutableList<Pair<Long, MutableList<Person>>> = mutableListOf(),
  val leads: MutableList<LeadRecentEntity> = mutableListOf(),
)
