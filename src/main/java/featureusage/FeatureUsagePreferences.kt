/*
 * Records whether each enum feature has been used by storing a true flag, keyed by the constant's
 * name, in one private SharedPreferences file. recordFeatureUsage checks hasUsedFeature first and
 * writes only the first time, so repeat calls do no write. Both methods reach the same file
 * through getPreferences, and a feature never recorded reads as false.
 */
package featureusage

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

object FeatureUsagePreferences {
    @JvmStatic
    fun recordFeatureUsage(context: Context, feature: Feature) {
        val prefs = getPreferences(context)
        if (!hasUsedFeature(context, feature)) {
            Log.d("FeatureUsagePreferences", "Recording feature usage for ${feature.name}")
            // apply() updates the in-memory value at once and writes to disk in the background, so
            // an immediate hasUsedFeature call already sees true.
            prefs.edit().putBoolean(feature.name, true).apply()
        }
    }

    fun hasUsedFeature(context: Context, feature: Feature): Boolean {
        val prefs = getPreferences(context)
        return prefs.getBoolean(feature.name, false)
    }

    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            "jalvolor_feature_usage_prefs",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Stored keys are these constant names, so renaming a constant loses its recorded usage.
     */
    enum class Feature {
        FOCUS_SEARCH_BAR,
        FOCUS_CALL_FROM_ACTIVITY,
        EMAIL_SWIPE_TO_LINK_DEAL,
        PERSON_DETAILS_MENU,
        DEAL_DETAILS_FAB,
        MORE_NAVIGATION_BUTTON,
        PEOPLE_LIST_CALL_PERSON,
        PIPELINE_NAVIGATION_BUTTON,
        ACTIVITIES_NAVIGATION_BUTTON,
        CONTACTS_NAVIGATION_BUTTON,

        CALL_LOGGING_OUTGOING,
        CALL_LOGGING_OUTGOING_OUTSIDE_JALVOLOR,
        CALL_LOGGING_INCOMING,
        CALLER_ID,
        ACTIVITY_DETAILS_AUDIO_NOTES,

        // Mentions and comments
        MENTIONS_FOR_COMMENTS,
        MENTIONS_FOR_NOTES,
        COMMENTS_FOR_NOTES,
        IMAGE_TO_TEXT_TOOLTIP,

        // Quick add button
        QUICK_ADD_BUTTON
    }
}
