/*
 * Moves sync settings and progress through WorkManager Data. One helper decodes the JSON that
 * WorkRequestFactory stores under SYNC_PARAMETERS; the others publish a worker's current entity
 * under REQUEST_NAME, which SyncScheduler.mapRequestNameToId maps to a resource id.
 */
package com.jalvolor.repositories.workers

import androidx.work.CoroutineWorker
import androidx.work.Data
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import entities.EntityType
import analytics3.CrashReporter

/**
 * Adds a midnight time to the day-only start date, so yyyy-MM-dd becomes "yyyy-MM-dd 00:00:00"; a
 * null start date gives null.
 */
fun SyncParameters.toDateTimeString(): String? {
    return startDate?.let { "$startDate 00:00:00" }
}

/**
 * Malformed JSON is logged and yields null, so callers must handle a missing parameter set; other
 * exception types are not caught here.
 */
fun Data.toSyncParameters(): SyncParameters? {
    return try {
        val syncParameterJson: String? = getString("SYNC_PARAMETERS")
        Gson().fromJson<SyncParameters>(syncParameterJson, SyncParameters::class.java)
    } catch (ex: JsonSyntaxException) {
        CrashReporter.logAndRecordException(ex)
        null
    }
}

suspend fun CoroutineWorker.setEntityProgress(
    requestName: EntityType,
    currentEntities: Int
) {
    // setProgress replaces the whole previous progress Data, so CURRENT and REQUEST_NAME always
    // describe the latest call only.
    setProgress(
        Data.Builder()
            .putString("REQUEST_NAME", requestName.toString())
            .put("CURRENT", currentEntities)
            .build()
    )
}

suspend fun CoroutineWorker.setRequestProgress(
    requestName: EntityType,
) {
    setProgress(
        Data.Builder()
            .putString("REQUEST_NAME", requestName.toString())
            .build()
    )
}

suspend fun CoroutineWorker.setSplashProgress(requestName: EntityType) {
    // allow_splash is always true here, which separates splash progress from the plain request
    // progress above.
    setProgress(
        Data.Builder()
            .putBoolean("allow_splash", true)
            .putString("REQUEST_NAME", requestName.toString())
            .build()
    )
}
