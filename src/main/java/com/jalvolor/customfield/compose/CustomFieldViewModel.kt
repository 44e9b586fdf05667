/*
 * Backs a screen that shows and edits one custom field. It seeds a UI state from the navigation
 * arguments, then changes that state only through copy-based updates on one state flow. The screen
 * sends CustomFieldAction events to handleEvent, which routes each one to a synchronous setter or
 * to a viewModelScope coroutine. That coroutine does repository or formatting work on the io
 * context and writes the result back. Date, option, currency, contact and formula values all live
 * in the same CustomFieldsUIState, so later handlers read what earlier ones wrote through
 * uiState.value.
 */
package com.jalvolor.customfield.compose

import android.annotation.SuppressLint

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.currency.UserRepository
import app.customfield2.CustomFieldType
import app.customfield2.FormulaField
import app.customfield2.ResultStatus

import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.models.Currency
import com.jalvolor.models.EntityId
import com.jalvolor.models.LoadState
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.util.DateFormatter

import id.CoroutineContextProvider

import analytics3.CrashReporter

import router.args.CustomFieldDetailsArgs
import router.args.Option

import java.util.Date
import java.util.Locale

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * Holds state for one CustomFieldDetailsArgs. The arguments are read when the state is seeded and
 * again in some handlers, so the user selection built in loadUserOptions reflects the value passed
 * in, not later edits.
 */
@Suppress("TooManyFunctions")
internal class CustomFieldViewModel(
    override val di: DI,
    val customFieldArgs: CustomFieldDetailsArgs
) : ViewModel(), DIAware {
    /**
     * Each dependency is a Kodein delegate resolved from di, so it is looked up on first use
     * rather than at construction.
     */
    private val sessionPrefs: PreferencesStorage by instance()
    private val sharedSessionPrefs: FeatureFlagStore by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val currencyRepository: CurrencyRepository by instance()
    private val personRepository: PersonRepository by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val localeHelper: DateFormatter by instance()
    private val dealRepository: DealRepository by instance()
    private val usersUseCase: UserRepository by instance()

    /**
     * Starts as Loading and reaches the screen read-only as the progress field of the state.
     */
    private val loadingState: MutableStateFlow<LoadState<Boolean>> = MutableStateFlow(LoadState.Loading)

    /**
     * Name, type, values, options, description and edit flags come from the arguments, and
     * currencyString is seeded from the formula argument. Contact, formatted date/time and formula
     * result start as null until their handlers fill them.
     */
    private val mutableUiState = MutableStateFlow(
        CustomFieldsUIState(
            progress = loadingState.asStateFlow(),
            mainValue = customFieldArgs.value,
            secondaryValue = customFieldArgs.secondaryValue,
            name = customFieldArgs.name,
            fieldType = customFieldArgs.fieldType,
            customFieldContact = null,
            currencyString = customFieldArgs.formula,
            dateOrTime = null,
            dateOrTimeRange = null,
            options = customFieldArgs.options,
            formulaResult = null,
            description = customFieldArgs.description,
            isReadOnly = customFieldArgs.isReadOnly,
            canEdit = customFieldArgs.canEdit,
            entityType = customFieldArgs.entityType
        )
    )

    /**
     * Handlers read its current value when deciding updates, so state written by one event is
     * visible to the next.
     */
    val uiState: StateFlow<CustomFieldsUIState> = mutableUiState.asStateFlow()
    /**
     * Registered under the CoroutineExceptionHandler key, so launches that receive it send
     * uncaught failures to CoroutineErrorHandler.
     */
    private val exceptionHandler = CoroutineErrorHandler(CoroutineExceptionHandler)

    /**
     * When isStartField is true the start value is written, and when it is false or null the end
     * value is written. Nothing happens if date is null or if the field type has no date format.
     */
    private fun updateDate(date: Date?, isStartField: Boolean?) {
        viewModelScope.launchWithHandler(exceptionHandler) {
            date?.let {
                // The formatted string is what gets stored, so the values stay in the field type's
                // text format, which checkStartDate and checkEndDate parse back.
                localeHelper.getDateFormat(uiState.value.fieldType)?.format(date)?.run {
                    if (isStartField == true) {
                        // The check runs before the new start is stored and compares it against
                        // the current end. For example, in a DATE_RANGE a start on day 10 with an
                        // end on day 5 moves the end to day 10.
                        checkStartDate(date, this)
                        setMainValue(this)
                    } else {
                        // The check compares the new end with the stored start before
                        // secondaryValue is overwritten.
                        checkEndDate(date, this)
                        setSecondaryValue(this)
                    }
                }
            }
        }
    }

    /**
     * Applies a tap on the option whose id equals s, with the behaviour chosen by the field type
     * from the arguments. Other field types leave the state unchanged.
     */
    private fun toggleMultipleOption(s: String?) {
        if (customFieldArgs.fieldType == CustomFieldType.MULTIPLE_OPTION) {
            mutableUiState.update {
                val newOptions = it.options.map { o ->
                    if (o.id == s) {
                        o.copy(isSelected = !o.isSelected)
                    } else {
                        o
                    }
                }
                // The value is the selected ids joined by commas in list order, for example "2,5"
                // when options 2 and 5 are selected. It becomes null once nothing is selected.
                val resultingMultipleOptions = newOptions.filter { o -> o.isSelected }.map { o -> o.id }
                it.copy(
                    mainValue = if (resultingMultipleOptions.isNotEmpty()) resultingMultipleOptions.joinToString(",") else null,
                    options = newOptions
                )
            }
        }
        if (customFieldArgs.fieldType == CustomFieldType.SINGLE_OPTION) {
            mutableUiState.update {
                // The tapped option flips and every other option is cleared. theOneTrueOption is
                // set only when the tap selects, so tapping the already selected option leaves no
                // selection and sets mainValue to null.
                var theOneTrueOption: String? = null
                val newOptions = it.options.map { o ->
                    if (o.id == s) {
                        if (!o.isSelected) {
                            theOneTrueOption = o.id
                        }
                        o.copy(isSelected = !o.isSelected)
                    } else {
                        o.copy(isSelected = false)
                    }
                }
                it.copy(mainValue = theOneTrueOption, options = newOptions)
            }
        }
        // Users are picked exactly like SINGLE_OPTION, with at most one selected option whose id
        // becomes mainValue.
        if (customFieldArgs.fieldType == CustomFieldType.USER) {
            mutableUiState.update {
                var theOneTrueOption: String? = null
                val newOptions = it.options.map { o ->
                    if (o.id == s) {
                        if (!o.isSelected) {
                            theOneTrueOption = o.id
                        }
                        o.copy(isSelected = !o.isSelected)
                    } else {
                        o.copy(isSelected = false)
                    }
                }
                it.copy(mainValue = theOneTrueOption, options = newOptions)
            }
        }
    }

    /**
     * Runs only when the arguments carry a deal id. A success with a custom field stores its value
     * and gives SUCCESS. Otherwise code ERROR_CODE_OFFLINE gives OFFLINE, missing fields give
     * MISSING_FIELDS, and anything else gives GENERAL, including a success without a custom field.
     */
    private fun loadDealValue() {
        customFieldArgs.dealId?.let { dealId ->
            viewModelScope.launchWithHandler(exceptionHandler) {
                val updatedDeal = withContext(coroutineContextProvider.io()) {
                    // dealId is the deal's local id; the server knows the deal by its remote id.
                    val dealRemoteId = dealRepository.getByLocalId(dealId)?.jalvolorId ?: return@withContext FormulaField()
                    // A null field key is sent as an empty string.
                    dealRepository.removeCustomField(dealRemoteId, customFieldArgs.key.orEmpty())
                }
                val value = updatedDeal.customField?.value
                setFormulaResult(
                    if (updatedDeal.success && updatedDeal.customField != null) {
                        // The value is stored inside the status expression, so it is in state
                        // before SUCCESS is published.
                        setMainValue(value)
                        ResultStatus.SUCCESS
                    } else if (!updatedDeal.success && updatedDeal.code == ERROR_CODE_OFFLINE) {
                        ResultStatus.OFFLINE
                    } else if (!updatedDeal.success && updatedDeal.hasMissingFields) {
                        ResultStatus.MISSING_FIELDS
                    } else {
                        ResultStatus.GENERAL
                    }
                )
            }
        }
    }

    private fun setCurrency(currencyString: String?) =
        mutableUiState.update {
            it.copy(currencyString = currencyString)
        }

    private fun setFormulaResult(formulaResult: ResultStatus?) =
        mutableUiState.update {
            it.copy(formulaResult = formulaResult)
        }

    private fun setMainValue(mainValue: String?) =
        mutableUiState.update {
            it.copy(mainValue = mainValue)
        }

    private fun setSecondaryValue(secondaryValue: String?) =
        mutableUiState.update {
            it.copy(secondaryValue = secondaryValue)
        }

    private fun setShowValue(show: Boolean) =
        mutableUiState.update {
            it.copy(showDescriptionDialog = show)
        }

    /**
     * Only DATE_RANGE fields are adjusted. An end value that is missing, empty or unparseable
     * leaves the state as it is. A start after the end makes the end equal to the start string, so
     * the range never runs backwards.
     */
    private fun checkStartDate(
        startDate: Date,
        startDateString: String
    ) {
        val endDate: Date? =
            uiState.value.secondaryValue
                ?.takeIf { it.isNotEmpty() }
                ?.let { localeHelper.parseFieldValue(uiState.value.secondaryValue, uiState.value.fieldType) }
        if (endDate != null && startDate.after(endDate) && CustomFieldType.DATE_RANGE == uiState.value.fieldType) {
            setSecondaryValue(startDateString)
        }
    }

    /**
     * Applies the same rule from the other side: an end before the stored start pulls the start
     * down to the end string.
     */
    private fun checkEndDate(
        endDate: Date,
        endDateString: String
    ) {
        val startDate =
            uiState.value.mainValue
                ?.takeIf { it.isNotEmpty() }
                ?.let { localeHelper.parseFieldValue(uiState.value.mainValue, uiState.value.fieldType) }
        if (startDate != null && startDate.after(endDate) && CustomFieldType.DATE_RANGE == uiState.value.fieldType) {
            setMainValue(endDateString)
        }
    }

    /**
     * Clearing also drops the loaded contact, so no person or organization is shown for an empty
     * value.
     */
    private fun clearValue() =
        mutableUiState.update {
            it.copy(mainValue = null, customFieldContact = null)
        }

    /**
     * Builds "name (code)", or "name (symbol)" for custom currencies, for example "Euro (EUR)". A
     * null currency gives an empty string.
     */
    @SuppressLint("DefaultLocale")
    private fun formatCurrency(currency: Currency?): String =
        currency?.let {
            String.format(
                Locale.getDefault(),
                "%s (%s)",
                it.name,
                if (it.isCustom) it.symbol else it.code
            )
        }.orEmpty()

    /**
     * Dates become relative dates and times become short times, and range types also format
     * secondaryValue. Single-value types reset dateOrTimeRange to null, and unparseable values
     * give null display text.
     */
    private fun formatDateFields() {
        viewModelScope.launchWithHandler(exceptionHandler) {
            when (uiState.value.fieldType) {
                CustomFieldType.DATE -> {
                    val dateResult = localeHelper.parseFieldValue(uiState.value.mainValue, CustomFieldType.DATE)?.let {
                        localeHelper.formatRelativeDate(it)
                    }
                    mutableUiState.update {
                        it.copy(dateOrTime = dateResult, dateOrTimeRange = null)
                    }
                }
                CustomFieldType.DATE_RANGE -> {
                    val dateResult = localeHelper.parseFieldValue(uiState.value.mainValue, CustomFieldType.DATE_RANGE)?.let {
                        localeHelper.formatRelativeDate(it)
                    }
                    val rangeResult = localeHelper.parseFieldValue(uiState.value.secondaryValue, CustomFieldType.DATE_RANGE)?.let {
                        localeHelper.formatRelativeDate(it)
                    }
                    mutableUiState.update {
                        it.copy(dateOrTime = dateResult, dateOrTimeRange = rangeResult)
                    }
                }
                CustomFieldType.TIME -> {
                    val timeResult = localeHelper.parseFieldValue(uiState.value.mainValue, CustomFieldType.TIME)?.let {
                        localeHelper.formatShortTime(it)
                    }
                    mutableUiState.update {
                        it.copy(dateOrTime = timeResult, dateOrTimeRange = null)
                    }
                }
                CustomFieldType.TIME_RANGE -> {
                    val timeResult = localeHelper.parseFieldValue(uiState.value.mainValue, CustomFieldType.TIME_RANGE)?.let {
                        localeHelper.formatShortTime(it)
                    }
                    val rangeResult = localeHelper.parseFieldValue(uiState.value.secondaryValue, CustomFieldType.TIME_RANGE)?.let {
                        localeHelper.formatShortTime(it)
                    }
                    mutableUiState.update {
                        it.copy(dateOrTime = timeResult, dateOrTimeRange = rangeResult)
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * Resolves mainValue to a person or organization stored as customFieldContact. A null
     * mainValue does nothing, and an id that cannot be parsed clears the field.
     */
    private fun loadLinkedEntity() {
        uiState.value.mainValue?.let { mainValue ->
            val entityId = runCatching { parseIdentifier(mainValue) }.getOrNull()
            if (entityId == null) {
                clearValue()
                return
            }
            // Only one of pdId and localId is non-null. Jalvolor ids are refreshed remotely and
            // local ids are read from local storage.
            val pdId = if (entityId.type == EntityId.Origin.Jalvolor) entityId.id else null
            val localId = if (entityId.type == EntityId.Origin.Sql) entityId.id else null

            pdId?.let { pid ->
                viewModelScope.launchWithHandler(exceptionHandler) {
                    // Person and linked-person fields both load a person. Other field types leave
                    // the contact unchanged in this coroutine.
                    if (uiState.value.fieldType == CustomFieldType.PERSON ||
                        uiState.value.fieldType == CustomFieldType.LINKED_PERSON
                    ) {
                        withContext(coroutineContextProvider.io()) {
                            personRepository.refreshOrDelete(pid)
                        }.also { updatedItem ->
                            mutableUiState.update {
                                it.copy(customFieldContact = updatedItem)
                            }
                        }
                    }
                    if (uiState.value.fieldType == CustomFieldType.ORGANIZATION) {
                        withContext(coroutineContextProvider.io()) {
                            organizationRepository.refreshOrganization(pid, null)
                        }.also { updatedItem ->
                            mutableUiState.update {
                                it.copy(customFieldContact = updatedItem)
                            }
                        }
                    }
                }
                // Returning here keeps the local lookup below from also running for a remote id.
                return
            }

            localId?.let { lid ->
                viewModelScope.launchWithHandler(exceptionHandler) {
                    if (uiState.value.fieldType == CustomFieldType.PERSON ||
                        uiState.value.fieldType == CustomFieldType.LINKED_PERSON
                    ) {
                        withContext(coroutineContextProvider.io()) {
                            personRepository.getByLocalIdInTransaction(lid)
                        }.also { personWithDetails ->
                            mutableUiState.update {
                                it.copy(customFieldContact = personWithDetails)
                            }
                        }
                    }
                    if (uiState.value.fieldType == CustomFieldType.ORGANIZATION) {
                        withContext(coroutineContextProvider.io()) {
                            organizationRepository.findByLocalId(lid)
                        }.also { organizationWithDetails ->
                            mutableUiState.update {
                                it.copy(customFieldContact = organizationWithDetails)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The code in secondaryValue wins over the stored default code and is matched
     * case-insensitively, so "eur" matches "EUR". If nothing matches, the first currency from the
     * repository is shown.
     */
    private fun loadCurrencies() {
        viewModelScope.launchWithHandler(exceptionHandler) {
            val currencies = withContext(coroutineContextProvider.io()) {
                currencyRepository.getCurrencies()
            }

            val managerCurrencyCode: String? = uiState.value.secondaryValue ?: sessionPrefs.defaultCurrencyCode
            val defaultCurrency = currencies.firstOrNull {
                it.code.lowercase(Locale.ROOT) ==
                    managerCurrencyCode?.lowercase(Locale.ROOT)
            } ?: currencies.first()

            setCurrency(formatCurrency(defaultCurrency))
        }
    }

    /**
     * Only USER fields whose option list is still empty load users, so repeated GetUsers events do
     * not reload a filled list.
     */
    private fun loadUserOptions(isYou: String?) {
        if (customFieldArgs.fieldType == CustomFieldType.USER && uiState.value.options.isEmpty()) {
            viewModelScope.launchWithHandler {
                val users = withContext(coroutineContextProvider.io()) {
                    usersUseCase.getAllUsers()
                }.map { u ->
                    val userId = u.data
                    // The signed-in user's name gets isYou appended as a suffix. If isYou is null,
                    // that user's label is null.
                    val name = if (sharedSessionPrefs.authenticatedUserId == userId) {
                        isYou?.let { "${u.getName()} $isYou" }
                    } else {
                        u.getName()
                    }
                    // The argument value, parsed as a number, is compared with each user's id. An
                    // empty or null value selects nobody.
                    val isSelected = customFieldArgs.value?.takeIf { it.isNotEmpty() }?.let { it.toLong() == userId } ?: false
                    Option(id = userId.toString(), value = name, isSelected = isSelected)
                }
                mutableUiState.update {
                    it.copy(options = users)
                }
            }
        }
    }

    // A value holding any non-digit character is treated as a local (SQL) id.
    @VisibleForTesting
    fun parseIdentifier(value: String?): EntityId? {
        // The literal "null" in any letter case means no id.
        if (value.equals("null", true)) return null
        return value?.let {
            // A value with no digits at all strips to an empty string, which makes toLong throw.
            val id = it.replace(Regex("\\D*"), "").toLong()
            // Any non-digit anywhere marks the id as local. For example, "p12" is Sql and "12" is
            // Jalvolor.
            val origin = if (Regex(".*\\D+.*").matches(it)) EntityId.Origin.Sql else EntityId.Origin.Jalvolor
            return EntityId(id, origin)
        }
    }

    /**
     * The when is an expression body, so it must cover every CustomFieldAction case. Each branch
     * either updates state at once or starts work that updates it later.
     */
    fun handleEvent(event: CustomFieldAction) =
        when (event) {
            CustomFieldAction.GetPersonOrgClicked -> loadLinkedEntity()
            CustomFieldAction.PersonOrgCleared -> clearValue()
            CustomFieldAction.CurrencyRequested -> loadCurrencies()
            CustomFieldAction.GetTimeOrDate -> formatDateFields()
            CustomFieldAction.ClearFormulaResult -> setFormulaResult(null)
            is CustomFieldAction.ShowFieldDescription -> setShowValue(event.show)
            is CustomFieldAction.CurrencyStringPassed -> setCurrency(event.currencyString)
            is CustomFieldAction.OptionSelected -> toggleMultipleOption(event.id)
            is CustomFieldAction.GetUsers -> loadUserOptions(event.isYou)
            CustomFieldAction.RefreshFormula -> loadDealValue()
            is CustomFieldAction.ValuePassed -> setMainValue(event.value)
            is CustomFieldAction.SecondaryValuePassed -> setSecondaryValue(event.secondaryValue)
            is CustomFieldAction.SetTimeOrDate -> updateDate(event.date, event.isStartField)
        }

    /**
     * Takes its key through the constructor so it can sit in a coroutine context as the exception
     * handler element. Handling only logs the throwable.
     */
    private class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            CrashReporter.logError(exception)
        }
    }

    companion object {
        /**
         * The formula response's code is compared with this value to report OFFLINE.
         */
        private const val ERROR_CODE_OFFLINE = 503
    }
}
