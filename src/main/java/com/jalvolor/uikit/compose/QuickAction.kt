/*
 * Ten kinds of quick action are modelled as a closed set, each wrapping a QuickActionParams. A
 * `when` over QuickAction can then cover every kind without an else branch, and the shared base
 * property `data` gives the params without checking the type.
 */
package com.jalvolor.uikit.compose

/**
 * Each subclass passes its `params` on as `data`, so both names refer to the same object. Equality
 * and hashCode of the data subclasses depend only on `params`. QuickActionParams is not a data
 * class, so two actions are equal only when they hold the very same params instance.
 */
sealed class QuickAction(val data: QuickActionParams) {
    data class AddActivity(
        val params: QuickActionParams
    ) : QuickAction(params)

    data class AddAudioNote(
        val params: QuickActionParams
    ) : QuickAction(params)

    data class AddDeal(
        val params: QuickActionParams
    ) : QuickAction(params)

    data class AddFile(
        val params: QuickActionParams
    ) : QuickAction(params)

    data class AddLead(
        val params: QuickActionParams
    ) : QuickAction(params)

    data class AddNote(
        val params: QuickActionParams
    ) : QuickAction(params)

    data class AddOrganization(
        val params: QuickActionParams
    ) : QuickAction(params)

    data class AddPerson(
        val params: QuickActionParams
    ) : QuickAction(params)

    data class AddPhoto(
        val params: QuickActionParams
    ) : QuickAction(params)

    data class StartScanner(
        val params: QuickActionParams
    ) : QuickAction(params)
}
