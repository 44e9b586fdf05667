/*
 * Wraps a nullable ApiEntity read from the "data" key.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TimelineItemResponse(@SerializedName("data") @Expose val entity: ApiEntity?)
