package com.jalvolor.util

import com.jalvolor.sharedpreferences.main.SessionPrefs
import org.json.JSONObject
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import visibility.CustomFieldVisibilityOption

/**
 * The company's settings that screens read from the session: the "visible to" levels offered for
 * deals, leads, persons and organizations, as the custom-field sync stores them
 * (CustomFieldRepository.saveVisibilityFieldOptions: {"options":[{id,label,color}],"id","key"}).
 */
class CompanyDataUtils(override val di: DI) : DIAware {
    private val sessionPrefs: SessionPrefs by instance()

    /** The stored visibility options in their order; none before the first sync or when unreadable. */
    fun getVisibilityOptions(): List<CustomFieldVisibilityOption> {
        val stored = sessionPrefs.contactsVisibilityFields ?: return emptyList()
        val options = runCatching { JSONObject(stored).optJSONArray("options") }.getOrNull() ?: return emptyList()
        return (0 until options.length()).mapNotNull { index ->
            options.optJSONObject(index)?.takeIf { it.has("id") }?.let { CustomFieldVisibilityOption(it.optInt("id")) }
        }
    }
}
