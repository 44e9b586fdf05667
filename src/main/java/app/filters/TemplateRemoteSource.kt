/*
 * Fetches a non-null list of ActivityTypeModel entries.
 */
package app.filters

import app.activity5.ActivityTypeModel

interface TemplateRemoteSource {
    suspend fun getActivityTypes(): List<ActivityTypeModel>
}
