/*
 * Stores the focus screen's widget list as JSON in session preferences and rebuilds it on every
 * read so that it lines up with a fixed set of default widget types. getWidgets parses the saved
 * JSON, or uses the defaults when nothing is stored. It wraps quick-action entries with their
 * parsed settings, then drops unknown types and prepends missing defaults. getWidgetsFlow runs
 * that same read and keeps only the visible entries. saveWidgets replaces the stored JSON
 * wholesale, so the next read starts from exactly that list.
 */
package com.jalvolor.focus.business.usecase

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalvolor.models.HomeSection
import com.jalvolor.models.HomeSectionType
import com.jalvolor.models.QuickActionSettings
import com.jalvolor.models.SettingsListItem
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.utils.fromJsonOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import widgets.WidgetMetadataStore

internal class FocusWidgetRepository (
    override val di: DI,
): WidgetMetadataStore, DIAware {

    /**
     * Injected lazily through Kodein on first access; its focusConfig holds the serialized list,
     * or null when nothing has been saved.
     */
    private val sharedPrefs: SessionPrefs by instance()

    // Widgets whose types are removed from the rebuilt list; currently none
    private val widgets = emptyList<HomeSection>()

    /**
     * A cold flow: each collector triggers a fresh read of the preferences and receives exactly
     * one emission.
     */
    override fun getWidgetsFlow(): Flow<List<HomeSection>> = flow {
        val visibleWidgets = getWidgets().filter { it.isVisible }

        emit(visibleWidgets)
    }

    /**
     * Overwrites the stored configuration with no merging, so entries left out of the list
     * disappear until a later read re-adds them as defaults.
     */
    override fun saveWidgets(list: List<HomeSection>) {
        val gson = Gson()
        sharedPrefs.focusConfig = gson.toJson(list)
    }

    override fun getWidgets(): List<HomeSection> {
        val gson = Gson()
        // The TypeToken carries the generic element type, which Gson would otherwise lose to
        // erasure.
        val type = object : TypeToken<List<HomeSection>>() {}.type
        val defaultWidgets = defaultWidgets()
        // A null preference, or stored JSON that parses to null, falls back to the defaults;
        // either source then goes through applyQuickActionConfig.
        val currentWidgets: MutableList<HomeSection> =
            (sharedPrefs.focusConfig?.let { gson.fromJson<List<HomeSection>?>(it, type) }
                ?: defaultWidgets)
                .map { applyQuickActionConfig(it, gson) }
                .toMutableList()

        // Mutates currentWidgets in place, so the returned list is the pruned and completed one.
        constructCurrentWidgetList(currentWidgets, defaultWidgets)

        return currentWidgets
    }

    private fun constructCurrentWidgetList(
        currentWidgets: MutableList<HomeSection>,
        defaultWidgets: List<HomeSection>
    ) {
        pruneWidgets(currentWidgets, defaultWidgets)

        // Example: a saved [EXPECTED_DEALS, AGENDA] prunes to size 2, which is not 4, so the
        // missing defaults are prepended.
        if (defaultWidgets.size != currentWidgets.size) {
            prependMissingWidgets(currentWidgets, defaultWidgets)
        }
    }

    // Default widget types absent from the current list are added to the top of it
    private fun prependMissingWidgets(
        currentWidgets: MutableList<HomeSection>,
        defaultWidgets: List<HomeSection>
    ) {
        // Walking the defaults in order and inserting each at index 0 reverses them. If
        // QUICK_ACTION and ATTENTION_NEEDED are missing, the result starts [ATTENTION_NEEDED,
        // QUICK_ACTION, ...]. A prepended QUICK_ACTION is a plain HomeSection, not wrapped by
        // applyQuickActionConfig.
        defaultWidgets.forEach { default ->
            if (currentWidgets.none { current -> default.type == current.type }) {
                currentWidgets.add(0, default)
            }
        }

        // Runs again after insertion because an added default could have a type listed in widgets.
        currentWidgets.removeAll { widget -> isCachedWidget(widget) }
    }

    // Removes any widget whose type is absent from the default widgets
    private fun pruneWidgets(currentWidgets: MutableList<HomeSection>, defaultWidgets: List<HomeSection>) {
        // Keeps only entries whose type appears among the defaults, so types stored in the JSON
        // but no longer defaulted are dropped.
        currentWidgets.removeAll { current -> defaultWidgets.none { default -> default.type == current.type } }
        currentWidgets.removeAll { widget -> isCachedWidget(widget) }
    }

    // True if the widget's type is present in [widgets]
    private fun isCachedWidget(widget: HomeSection) = widgets
        .any { cached -> cached.type == widget.type }

    /**
     * Rebuilt on each call; all four are visible, carry an empty settings string and are ordered 1
     * to 4.
     */
    private fun defaultWidgets() = listOf(
        HomeSection(
            type = HomeSectionType.QUICK_ACTION,
            orderN = 1,
            isVisible = true,
            settings = ""
        ),
        HomeSection(
            type = HomeSectionType.EXPECTED_DEALS,
            orderN = 2,
            isVisible = true,
            settings = ""
        ),
        HomeSection(
            type = HomeSectionType.ATTENTION_NEEDED,
            orderN = 3,
            isVisible = true,
            settings = ""
        ),
        HomeSection(
            type = HomeSectionType.AGENDA,
            orderN = 4,
            isVisible = true,
            settings = ""
        )
    )

    private fun applyQuickActionConfig(
        metadata: HomeSection,
        gson: Gson
    ): HomeSection = when (metadata.type) {
        HomeSectionType.QUICK_ACTION -> {
            // Unparseable or absent settings yield a default QuickActionSettings rather than an
            // error.
            val settings = gson.fromJsonOrNull(metadata.settings, QuickActionSettings::class.java) ?: QuickActionSettings()

            // Keeps the raw settings string alongside the parsed settingsData, so a later save
            // still writes the original text.
            SettingsListItem(
                type = metadata.type,
                orderN = metadata.orderN,
                isVisible = metadata.isVisible,
                settings = metadata.settings,
                settingsData = settings
            )
        }
        else -> metadata
    }
}
