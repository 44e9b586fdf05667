/*
 * Turns a custom field's stored string value into display text chosen by its field type.
 * formatCustomFieldValue is the single entry point: it handles range types first, returns null for
 * a null type or value, then sends each type to a helper. Date and time helpers parse with the
 * shared DateFormats patterns and render through DateFormatter using the injected locale. Option
 * types look up labels in the field's options, and person, organization and user types query the
 * repositories, which is why the entry point suspends. Parse, number and JSON failures are logged
 * to CrashReporter and the affected value is dropped rather than thrown.
 */
package com.jalvolor.base.presentation.utils

import android.text.TextUtils
import com.jalvolor.models.EntityId
import com.jalvolor.util.DateFormatter
import com.jalvolor.util.StringProvider
import com.jalvolor.util.formatter.LocaleNumberFormatter
import com.jalvolor.utils.LocaleManager as LanguageUtils
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import app.relativedate.DateFormatter as DateFormats
import analytics3.CrashReporter
import formatting.MonetaryFormatter
import org.json.JSONException
import app.resources3.ResourceIds
import app.currency.IdLookupRepository
import app.currency.PersonRepository
import app.currency.UserRepository
import java.text.ParseException
import java.util.Date
import java.util.StringTokenizer

class CustomFieldValueFormatter(
    private val languageUtils: LanguageUtils,
    private val personUseCase: PersonRepository,
    private val organizationUseCase: IdLookupRepository,
    private val monetaryFormatter: MonetaryFormatter,
    private val usersUseCase: UserRepository,
    private val resourceWrapper: StringProvider
) {

    /**
     * The range check must come before the null-value branch; otherwise a DATE_RANGE with value
     * null and only secondaryValue set would return null instead of an open-start range.
     */
    suspend fun formatCustomFieldValue(customField: CustomField): String? = when {
        // Range fields are formatted when at least one of the bounds is set
        (customField.fieldType == CustomFieldType.TIME_RANGE || customField.fieldType == CustomFieldType.DATE_RANGE)
            && (customField.value != null || customField.secondaryValue != null) -> {
            if (customField.fieldType == CustomFieldType.DATE_RANGE) {
                formatDateRangeValue(customField)
            } else {
                formatTimeRangeValue(customField)
            }
        }
        // This also catches range fields whose bounds are both null, since they fell through the
        // first branch.
        customField.fieldType == null || customField.value == null -> null
        else -> when (customField.fieldType) {
            CustomFieldType.ADDRESS -> customField.value
            CustomFieldType.PHONE -> customField.value
            CustomFieldType.DATE -> formatDateValue(customField)
            CustomFieldType.DOUBLE -> LocaleNumberFormatter(languageUtils).parseCustomField(customField)
            CustomFieldType.MONEY -> monetaryFormatter.formatCustomField(customField)
            CustomFieldType.MULTIPLE_OPTION -> formatOptionLabels(customField)
            CustomFieldType.ORGANIZATION -> getOrganizationName(customField)
            CustomFieldType.PERSON -> getPersonName(customField)
            CustomFieldType.TEXT -> customField.value
            CustomFieldType.SINGLE_OPTION -> getSingleOptionLabel(customField)
            CustomFieldType.AUTOCOMPLETE -> customField.value
            CustomFieldType.TIME -> formatTimeValue(customField)
            CustomFieldType.USER -> getUserName(customField)
            CustomFieldType.LARGE_TEXT -> customField.value
            // FORMULA values go through the same monetary formatting as MONEY.
            CustomFieldType.FORMULA -> monetaryFormatter.formatCustomField(customField)
            else -> customField.value
        }
    }

    /**
     * A value that doesn't match DateFormats.dateFormat is logged and gives null instead of an
     * exception.
     */
    private fun formatDateValue(customField: CustomField): String? {
        val dateValue: Date? = try {
            DateFormats.dateFormat.parse(customField.value ?: "")
        } catch (e: ParseException) {
            CrashReporter.logError(e)
            null
        }

        return dateValue?.let { date ->
            DateFormatter(languageUtils).formatRelativeDate(date)
        }
    }

    /**
     * The result fills dateRangeFormat with the start and end labels, using "..." for a missing
     * bound, so a field with only an end date shows "..." in the start slot; it is null only when
     * neither bound yields a label.
     */
    private fun formatDateRangeValue(customField: CustomField): String? {
        // This is a var outside the try because the try expression itself only yields the end
        // date.
        var startDate: Date? = null
        // A parse failure clears the end date; a start date parsed before it is kept
        val endDate: Date? = try {
            // Empty strings count as unset and are not parsed, so they never cause a logged
            // ParseException.
            startDate = if (customField.value.isNullOrEmpty()) {
                null
            } else {
                DateFormats.dateFormat.parse(customField.value ?: "")
            }
            if (customField.secondaryValue.isNullOrEmpty()) {
                null
            } else {
                DateFormats.dateFormat.parse(customField.secondaryValue ?: "")
            }
        } catch (e: ParseException) {
            CrashReporter.logError(e)
            null
        }

        val startDateLabel = startDate?.let { date ->
            DateFormatter(languageUtils).formatRelativeDate(date)
        }
        val endDateLabel = endDate?.let { date ->
            DateFormatter(languageUtils).formatRelativeDate(date)
        }

        return if (startDateLabel.isNullOrEmpty() && endDateLabel.isNullOrEmpty()) {
            null
        } else {
            resourceWrapper.getFormattedString(
                ResourceIds.dateRangeFormat,
                startDateLabel ?: "...",
                endDateLabel ?: "..."
            )
        }
    }

    /**
     * The value is a comma-separated list of option ids, and each id found in the option map adds
     * its label, joined by ", ". For example, "3,9,4" with options 3→Red and 4→Blue gives "Red,
     * Blue" and skips 9. Ids are not trimmed, so "3, 4" looks up " 4". If no id matches, the
     * result is an empty string rather than null.
     */
    private fun formatOptionLabels(customField: CustomField): String? {
        // Without options no label can be resolved, so this returns null rather than an empty
        // string.
        if (customField.options == null) return null
        val optionLabelsMap = buildOptionMap(customField)
        val separatedListBuilder = StringBuilder()
        val tokenizer = StringTokenizer(customField.value, ",")
        while (tokenizer.hasMoreTokens()) {
            val optionId = tokenizer.nextToken()
            // Skipping before the separator check keeps unknown ids from leaving stray commas.
            if (!optionLabelsMap.containsKey(optionId)) {
                continue
            }
            if (separatedListBuilder.isNotEmpty()) {
                separatedListBuilder.append(", ")
            }
            val optionLabel: String? = optionLabelsMap[optionId]
            separatedListBuilder.append(optionLabel)
        }
        return separatedListBuilder.toString()
    }

    /**
     * An Sql origin means value.id is looked up with findByLocalId; any other origin uses
     * findByJalvolorId.
     */
    private suspend fun getOrganizationName(customField: CustomField): String? {
        // A null parse result returns early, so no repository lookup is made.
        val value = customField.parseValue()
        if (value == null) {
            return null
        }

        val organization = if (value.type == EntityId.Origin.Sql) {
            organizationUseCase.findByLocalId(value.id)
        } else {
            organizationUseCase.findByJalvolorId(value.id)
        }

        // If no organization matches the id, the result is null and nothing is shown.
        return organization?.name
    }

    /**
     * This uses the same local-versus-remote id split as getOrganizationName, against the person
     * repository.
     */
    private suspend fun getPersonName(customField: CustomField): String? {
        val value = customField.parseValue()
        if (value == null) {
            return null
        }

        val person = if (value.type == EntityId.Origin.Sql) {
            personUseCase.findByLocalId(value.id)
        } else {
            personUseCase.findByJalvolorId(value.id)
        }

        return person?.name
    }

    /**
     * Returns the label of the first option whose id equals the value ignoring case, so "abc"
     * matches id "ABC"; it is null when options are null or none match.
     */
    private fun getSingleOptionLabel(customField: CustomField): String? {
        val options = customField.options ?: return null
        for (optionPair in options) {
            try {
                if (optionPair.id
                        .equals(customField.value, ignoreCase = true)
                ) {
                    return optionPair.label
                }
            } catch (e: JSONException) {
                CrashReporter.logError(e)
            }
        }
        return null
    }

    /**
     * Parses the value with DateFormats.timeFormat and renders it as a short time; unparseable
     * input is logged and yields null.
     */
    private fun formatTimeValue(customField: CustomField): String? {
        val timeValue: Date? = try {
            DateFormats.timeFormat.parse(customField.value ?: "")
        } catch (e: ParseException) {
            CrashReporter.logError(e)
            null
        }

        if (timeValue == null) {
            return null
        }

        return DateFormatter(languageUtils).formatShortTime(timeValue)
    }

    /**
     * This mirrors formatDateRangeValue but uses timeFormat and short-time labels, filling the
     * same dateRangeFormat resource with "..." for a missing bound.
     */
    private fun formatTimeRangeValue(customField: CustomField): String? {
        var startDate: Date? = null
        // A parse failure clears the end time; a start time parsed before it is kept
        val endDate: Date? = try {
            // TextUtils.isEmpty treats both null and "" as unset, so those bounds skip parsing.
            startDate = if (TextUtils.isEmpty(customField.value)) {
                null
            } else {
                DateFormats.timeFormat.parse(customField.value ?: "")
            }
            if (TextUtils.isEmpty(customField.secondaryValue)) {
                null
            } else {
                DateFormats.timeFormat.parse(customField.secondaryValue ?: "")
            }
        } catch (e: ParseException) {
            CrashReporter.logError(e)
            null
        }

        val startTimeLabel = startDate?.let { date ->
            DateFormatter(languageUtils).formatShortTime(date)
        }
        val endTimeLabel = endDate?.let { date ->
            DateFormatter(languageUtils).formatShortTime(date)
        }

        return if (startTimeLabel.isNullOrEmpty() && endTimeLabel.isNullOrEmpty()) {
            null
        } else {
            resourceWrapper.getFormattedString(
                ResourceIds.dateRangeFormat,
                startTimeLabel ?: "...",
                endTimeLabel ?: "..."
            )
        }
    }

    /**
     * Reads the value as a numeric user id and returns that user's name. It is null when the value
     * isn't digits, no user has that id, or the name is empty.
     */
    private suspend fun getUserName(customField: CustomField): String? {
        // All users are loaded before the value is checked, so even an invalid value costs one
        // repository call.
        val allUsers = usersUseCase.getAllUsers()

        val value = customField.value
        // isDigitsOnly rejects signs and separators but accepts "", and both "" and a digit string
        // too long for Long throw from toLong, which the catch turns into a null id.
        val userId = if (value == null || !TextUtils.isDigitsOnly(value)) {
            null
        } else {
            try {
                value.toLong()
            } catch (e: NumberFormatException) {
                CrashReporter.logError(e)
                null
            }
        }

        var userName: String? = null

        // Because of the non-null check on user.data, a null userId never matches any user.
        val user = allUsers.firstOrNull { user ->
            user.data != null && user.data == userId
        }

        // An empty name is treated like no match and leaves the result null.
        if (user != null && !TextUtils.isEmpty(user.getName())) {
            userName = user.getName()
        }

        return userName
    }

    /**
     * Maps option id to label, skipping options where either is null; a later duplicate id
     * overwrites the earlier label.
     */
    private fun buildOptionMap(customField: CustomField): Map<String, String> {
        val map = HashMap<String, String>()
        val options = customField.options
        if (options == null) {
            return map
        }
        for (optionPair in options) {
            try {
                val optionId = optionPair.id
                val optionLabel = optionPair.label
                if (optionId != null && optionLabel != null) {
                    map[optionId] = optionLabel
                }
            } catch (e: JSONException) {
                CrashReporter.logError(e)
            }
        }
        return map
    }
}
