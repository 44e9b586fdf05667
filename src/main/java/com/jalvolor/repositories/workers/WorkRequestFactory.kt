/*
 * Builds the WorkManager pieces the sync chain shares: network and charging constraints, and one
 * input Data per entity configuration. Each Data holds a JSON SyncParameters under
 * SYNC_PARAMETERS, which Data.toSyncParameters decodes inside the worker.
 */
package com.jalvolor.repositories.workers

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object WorkRequestFactory {

    /**
     * Day-only pattern; toDateTimeString later adds the midnight time to dates made with it.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /**
     * Cold launch only needs any network connection; every other sync waits for an unmetered
     * network and a charging device.
     */
    fun createConstraints(isColdLaunch: Boolean): Constraints {
        val constraints = if (isColdLaunch) {
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        } else {
            Constraints.Builder().setRequiredNetworkType(NetworkType.UNMETERED)
                .setRequiresCharging(true)
                .build()
        }
        return constraints
    }

    fun createSyncParameterRequests(
        parameters: List<EntityConfiguration>?,
        workerName: String
    ): List<Data> {
        // A null list gives no Data, so the caller's loop adds no step for that entity.
        if (parameters == null) {
            return emptyList()
        }

        val syncParameterRequests = mutableListOf<Data>()
        val gson = Gson()
        parameters.forEach { parameter ->
            // start date lies the configured number of months in the past
            val startDate = parameter.lastPeriodInMonth?.let {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.MONTH, -it)
                dateFormat.format(calendar.time)
            }

            val isCurrentUser = parameter.isCurrentUser
            val dealStatus = parameter.dealStatus
            val done = parameter.isDone
            // Fields are joined with underscores and null prints as "null", e.g. worker "deal", 6
            // months, true, null status, false gives "deal_6_true_null_false"; two configurations
            // with equal fields get the same id.
            val workerConfigurationId =
                "${workerName}_${parameter.lastPeriodInMonth}_${isCurrentUser}_${dealStatus}_${done}"
            // The SyncParameters arguments are positional, so their order must follow the
            // constructor.
            syncParameterRequests.add(
                Data.Builder().putString(
                    "SYNC_PARAMETERS",
                    gson.toJson(
                        SyncParameters(
                            workerConfigurationId,
                            startDate,
                            done,
                            isCurrentUser,
                            dealStatus,
                            parameter.entityLimit
                        )
                    )
                )
                    .build()
            )
        }
        return syncParameterRequests
    }
}
