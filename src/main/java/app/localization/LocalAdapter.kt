package app.localization

import app.settings.LocalInfo

/**
 * This class has no body, so every LocalContract member must have a default.
 */
class LocalAdapter(private val local: LocalInfo) : LocalContract
