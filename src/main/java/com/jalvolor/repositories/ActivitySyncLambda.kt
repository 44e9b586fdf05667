/*
 * Stores an activity and its related records locally: organizations first, then persons and the
 * deal, then the activity is queued and its participants synced. Once the activity has an id, its
 * guests are replaced and any attached file is linked to the activity, deal, person and
 * organization ids and uploaded. invoke returns the upload result, or null when there is no id or
 * no file.
 */
package com.jalvolor.repositories

import app.activity5.Activity2
import com.jalvolor.models.ModelData

/**
 * Handles syncing of Activity with all its related data.
 */
class ActivitySyncLambda(
    private val pdActivity: Activity2,
    private val activityRepository: ActivityRepository
) {
    suspend operator fun invoke(): Long? {
        val organizationRepository = activityRepository.organizationRepository
        val personRepository = activityRepository.personRepository
        val dealRepository = activityRepository.dealRepository
        val activityDataRepository = activityRepository.activityDataRepository
        val guestRepository = activityRepository.guestRepository
        val fileRepository = activityRepository.fileRepository

        // Organizations reached through the person and the deal are saved too, and any null link
        // in the chain is skipped.
        pdActivity.organization?.let { organizationRepository.save(it) }
        pdActivity.person?.organization?.let { organizationRepository.save(it) }
        pdActivity.deal?.organization?.let { organizationRepository.save(it) }
        pdActivity.deal?.person?.organization?.let { organizationRepository.save(it) }
        pdActivity.person?.let { personRepository.update(it) }
        pdActivity.deal?.person?.let { personRepository.update(it) }
        pdActivity.deal?.let { dealRepository.saveDeal(it) }

        // The activity is queued only after the organizations, persons and deal have been saved.
        activityDataRepository.queueActivity(pdActivity)

        pdActivity.participants?.let {
            activityRepository.syncParticipants(it, pdActivity)
        }

        // guests and the file are only handled once the activity has an id
        val activityId = pdActivity.id ?: return null
        pdActivity.guests?.let {
            guestRepository.replaceGuests(activityId, it)
        }
        return pdActivity.file?.let { file ->
            file.activityId = ModelData(activityId, null)
            // A missing deal, person or organization gives a ModelData with a null id.
            file.dealId = ModelData(pdActivity.deal?.id, null)
            file.personId = ModelData(pdActivity.person?.id, null)
            file.orgId = ModelData(pdActivity.organization?.id, null)
            // A file without a name takes its fileName.
            if (file.name == null) {
                file.name = file.fileName
            }
            return fileRepository.upload(file)
        }
    }
}
