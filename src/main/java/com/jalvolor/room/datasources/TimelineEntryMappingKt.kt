/*
 * Turns cached timeline rows into typed timeline items for activities, notes, files and email
 * messages. toModel is the single entry point. It picks the item from the row's type string and
 * fills the domain object from the row's generic columns, reading default visibility levels from
 * SelfStorage for linked people, organizations and deals. Activity types and mentioned note users
 * come from database lookups that run on the io context, so the function must be called from a
 * coroutine.
 */
package com.jalvolor.room.datasources

import activity.PdActivity as Activity
import app.customfields2.ActivityTypeDao
import app.data.repository.ProductRepository
import app.email.EmailMessage
import app.email.EmailMessageParticipant
import app.files.LinkedFile
import app.models.organization.Organization
import app.models.organization.Person
import app.serialization.GsonProvider
import com.google.gson.reflect.TypeToken
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.Deal
import com.jalvolor.models.ModelData
import com.jalvolor.models.Note
import com.jalvolor.models.User
import com.jalvolor.utils.splitIds
import id.CoroutineContextProvider
import java.util.Date
import kotlinx.coroutines.withContext
import timeline.ActivityTimelineItem as ActivityItem
import timeline.EmailTimelineItem as EmailItem
import timeline.FileTimelineItem as FileItem
import timeline.NoteTimelineItem as NoteItem
import timeline.TimelineItem

/**
 * Maps one timeline row to an item chosen by its type column, and returns null for any
 * unrecognised type. The generic title, extra and name columns carry different data per type.
 * Missing person, org and deal ids become 0. An activity row carries isDone in extraBoolean and
 * isAllDay in extraNumber, which counts only when exactly 1, so null counts as not all-day.
 */
suspend fun TimelineRoom.toModel(
    userSelf: SelfStorage,
    activityTypeDao: ActivityTypeDao,
    userDS: ProductRepository,
    coroutineContextProvider: CoroutineContextProvider,
): TimelineItem? {
    // The type string is matched exactly, so a value that differs only in case falls to the null
    // branch.
    return when (type) {
        "activity" -> ActivityItem(
            timestamp = timestamp,
            activity = Activity(
                data = ModelData(localId, remoteId),
                subject = title,
                note = extraString2,
                isDone = extraBoolean,
                person = Person.create(
                    personId ?: 0,
                    personName,
                    userSelf.getInt("default.visibility.person"),
                ),
                organization = Organization.createWithVisibility(
                    orgId ?: 0,
                    orgName,
                    userSelf.getInt("default.visibility.organization"),
                ),
                deal = Deal.create(
                    dealId ?: 0,
                    dealName,
                    userSelf.getInt("default.visibility.deal"),
                ),
                isAllDay = extraNumber == 1L,
                activityStartInSeconds = startDateTime,
                type = withContext(coroutineContextProvider.io) {
                    // A null type key is looked up as an empty key, and if no activity type
                    // matches, the activity's type is null.
                    activityTypeDao.findByKey(extraString ?: "")?.toActivityTypeModel()
                },
            ),
        )

        "note" -> {
            // The same usersList column supplies the note's commenter ids here and its mentioned
            // users below; a null comment count or owner id becomes 0.
            val note = Note(
                data = ModelData(localId, remoteId),
                content = title,
                isActive = true,
                lead = null,
                projectRemoteId = null,
                addTimeInSeconds = timestamp,
                deal = Deal.create(
                    dealId ?: 0,
                    dealName,
                    userSelf.getInt("default.visibility.deal"),
                ),
                person = Person.create(
                    personId ?: 0,
                    personName,
                    userSelf.getInt("default.visibility.person"),
                ),
                organization = Organization.createWithVisibility(
                    orgId ?: 0,
                    orgName,
                    userSelf.getInt("default.visibility.organization"),
                ),
                commentsCount = commentCount ?: 0,
                commentedUsersIds = splitIds(usersList),
                remoteUserId = ownerJalvolorId ?: 0,
            )
            // Users that are not stored locally are skipped
            val noteMentionedUsers: List<User> = withContext(coroutineContextProvider.io) {
                val ids = splitIds(usersList)
                buildList {
                    // Each id costs one repository lookup in list order, so a row listing five ids
                    // makes five calls, and the users that are found keep that order.
                    for (remoteId in ids) {
                        val user = userDS.getUserByRemoteId(remoteId)
                        if (user != null) {
                            add(user)
                        }
                    }
                }
            }

            // The item pairs the built note with only the mentioned users that were found.
            NoteItem(
                timestamp,
                note,
                noteMentionedUsers,
            )
        }

        "file" -> FileItem(
            timestamp = timestamp,
            file = LinkedFile(
                ModelData(localId, remoteId),
                title,
                addTime = timestamp,
                fileName = extraString,
                fileType = extraString2,
            ),
        )
        "mailMessage" -> {
            val gson = GsonProvider.getGson()
            // Sender and recipients are stored as JSON in the person and organization name columns
            val listType = object : TypeToken<List<EmailMessageParticipant>>() {}.type
            // Gson returns null for a null column, which becomes an empty list, so a row with no
            // stored participants still yields an email item.
            val from: List<EmailMessageParticipant> = gson.fromJson(personName, listType) ?: emptyList()
            val to: List<EmailMessageParticipant> = gson.fromJson(orgName, listType) ?: emptyList()

            // The email keeps only the remote id, stores the attachment flag as 1 or 0, and
            // reduces sender and recipients to JSON arrays of their names; a timestamp of 90
            // becomes Date(90000).
            EmailItem(
                timestamp = timestamp,
                email = EmailMessage(
                    data = ModelData(remoteId),
                    subject = title,
                    hasAttachments = if (extraBoolean) 1 else 0,
                    snippet = extraString,
                    // timestamp is in seconds
                    messageTime = Date(timestamp * 1000),
                    senderString = gson.toJson(from.map { it.name }),
                    recepientsString = gson.toJson(to.map { it.name }),
                ),
            )
        }

        else -> null
    }
}
