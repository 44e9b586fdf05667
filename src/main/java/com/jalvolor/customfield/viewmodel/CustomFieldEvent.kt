/*
 * Defines every user action the custom-field screen can send to its view model, as one sealed
 * hierarchy, so a `when` over an event can be exhaustive. Events that carry data hold it as
 * fields. Data classes compare by those fields. Plain classes such as ValueContextEvent, OnResult
 * and FieldOptionEvent compare by identity, so two events with equal contents are still unequal.
 * Most singleton objects override equals, hashCode and toString by hand, so equality depends only
 * on the type.
 */
package com.jalvolor.customfield.viewmodel

import android.content.Context
import app.customfield2.CustomField
import router.args.CustomFieldResultsArgs
import router.args.IdListResult
import visibility.CustomFieldVisibilityOption

sealed class CustomFieldEvent {
    data class OnCustomFieldClick(val customField: CustomField) : CustomFieldEvent()
    /**
     * Holds a Context reference, so an instance should not be kept beyond the screen it came from.
     */
    class ValueContextEvent(val value: String, val context: Context) : CustomFieldEvent()
    class OnResult(val result: IdListResult) : CustomFieldEvent()
    data class OnGroupClick (val groupId: Long) : CustomFieldEvent()
    /**
     * The protected constructor and private setter mean that only code inside this class, or a
     * subclass, can create an instance or set id; elsewhere id is read-only.
     */
    class OnSuperFieldClicked protected constructor() : CustomFieldEvent() {
        var id: String? = null
            private set

        /**
         * Equality ignores identity beyond the type check and compares only id, so two instances
         * with the same id are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is OnSuperFieldClicked) {
                return false
            }
            return id == other.id
        }

        override fun hashCode(): Int {
            return id!!.hashCode()
        }

        override fun toString(): String {
            return "OnSuperFieldClicked(id=$id)"
        }
    }
    class FieldOptionEvent(val fieldOption: CustomFieldVisibilityOption) : CustomFieldEvent()
    /**
     * For singletons these overrides match the type check that identity already gives, and they
     * fix the text that logs show.
     */
    object OnRequiredFieldsClick : CustomFieldEvent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            return other is OnRequiredFieldsClick
        }

        override fun hashCode(): Int {
            return 1041689058
        }

        /**
         * The text is the object's own name, while FollowersClickedEvent, LabelClickedEvent and
         * DuplicateClickedEvent below drop their "Event" suffix in toString.
         */
        override fun toString(): String {
            return "OnRequiredFieldsClick"
        }
    }
    data class OnCustomFieldActionClick(val customField: CustomField) : CustomFieldEvent()
    data class OnFieldResult(val result: CustomFieldResultsArgs) : CustomFieldEvent()
    /** A field's new value to save on the entity (the visible-to sheet's choice). */
    data class OnSubmitEdit(val customField: CustomField) : CustomFieldEvent()
    /**
     * Unlike its sibling objects, it keeps the default equals, hashCode and toString, so it
     * compares by identity, which for a single object instance gives the same result.
     */
    object NoDataEvent : CustomFieldEvent()
    object VisibleToClicked : CustomFieldEvent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            return other is VisibleToClicked
        }

        override fun hashCode(): Int {
            return -83217111
        }

        override fun toString(): String {
            return "VisibleToClicked"
        }
    }
    object ParticipantsClicked : CustomFieldEvent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            return other is ParticipantsClicked
        }

        override fun hashCode(): Int {
            return 1116080568
        }

        override fun toString(): String {
            return "ParticipantsClicked"
        }
    }
    object FollowersClickedEvent : CustomFieldEvent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            return other is FollowersClickedEvent
        }

        override fun hashCode(): Int {
            return 1693200033
        }

        override fun toString(): String {
            return "FollowersClicked"
        }
    }
    object OrganizationPeopleClicked : CustomFieldEvent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            return other is OrganizationPeopleClicked
        }

        override fun hashCode(): Int {
            return 1994195126
        }

        override fun toString(): String {
            return "OrganizationPeopleClicked"
        }
    }
    object LabelClickedEvent : CustomFieldEvent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            return other is LabelClickedEvent
        }

        override fun hashCode(): Int {
            return 80276066
        }

        override fun toString(): String {
            return "LabelClicked"
        }
    }
    object DuplicateClickedEvent : CustomFieldEvent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            return other is DuplicateClickedEvent
        }

        override fun hashCode(): Int {
            return 493806827
        }

        override fun toString(): String {
            return "DuplicateClicked"
        }
    }
    object ProductClicked : CustomFieldEvent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            return other is ProductClicked
        }

        override fun hashCode(): Int {
            return -1228848057
        }

        override fun toString(): String {
            return "ProductClicked"
        }
    }
}
