/*
 * Acts as the custom-field navigator. Each open call looks an organization or person up by id off
 * the main thread, then sends the given navigator to that record's details screen. The lookups run
 * in viewModelScope, so they stop when the view model is cleared. Dependencies are pulled lazily
 * from the container passed to the constructor. updateCustomField pushes one custom field into
 * both the organization holder, which is exposed as customFieldsState, and the person holder.
 */
package com.jalvolor.customfield.viewmodel

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import router.args.OrganizationDetailsArgs
import router.args.PersonDetailsArgs
import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter as DisplayableCustomFieldExtensions
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.models.Currency
import com.jalvolor.models.User
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.DealRepository
import app.config.CustomFieldsNavigator
import id.CoroutineContextProvider
import app.customfield2.CustomField
import app.customfield2.ResultStatus
import com.jalvolor.util.DateFormatter as LocaleHelperUtil
import app.models.organization.OrganizationBase
import events.EventFlow
import events.SingleLiveEvent
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.withContext
import analytics3.CrashReporter
import app.navigation.AppNavigator
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import com.jalvolor.repositories.OrganizationRepository as OrganizationUseCase
import com.jalvolor.repositories.PersonRepository as PersonUseCase
import app.currency.UserRepository as UsersUseCase

/**
 * The container must bind every type resolved below; a missing binding fails only when that
 * property is first read, not at construction.
 */
class CustomFieldViewModel(private val diContainer: DI) :
    ViewModel(),
    CustomFieldsNavigator,
    DIAware {

    /**
     * Each by instance() delegate below resolves against the container returned here.
     */
    override val di: DI get() = diContainer
    private val displayableCustomFieldExtensions: DisplayableCustomFieldExtensions by instance()
    val coroutineContextProvider: CoroutineContextProvider by instance()
    private val dealRepository: DealRepository by instance()
    private val organizationUseCase: OrganizationUseCase by instance()
    private val localeHelperUtil: LocaleHelperUtil by instance()
    private val currencyRepository: CurrencyRepository by instance()
    private val personUseCase: PersonUseCase by instance()
    private val usersUseCase: UsersUseCase by instance()
    val personCustomFields = MutableLiveData<CustomField?>()
    private val organizationCustomFields = MutableLiveData<CustomField?>()
    override val customFieldEvents = EventFlow<CustomField?>()
    private val fieldFetchResults = MutableLiveData<OrganizationBase?>()
    private val deals = MutableLiveData<List<User>?>()
    private val persons = MutableLiveData<List<Currency?>?>()
    private val dismissTrigger = SingleLiveEvent<Unit>()
    private val submitTrigger = SingleLiveEvent<Unit>()
    private val reloadTrigger = SingleLiveEvent<Unit>()
    private val loadingState: MutableState<Boolean> = mutableStateOf(false)
    private val customFieldValues = MutableLiveData<ResultStatus?>()
    /**
     * Built with the CoroutineExceptionHandler key, so a coroutine context holding it finds it as
     * its exception handler.
     */
    private val exceptionHandler = CoroutineExceptionLogger(CoroutineExceptionHandler)

    /**
     * Backed by organizationCustomFields itself, so a write through this property changes that
     * holder for every observer of either.
     */
    override val customFieldsState: MutableLiveData<CustomField?>
        get() = organizationCustomFields

    override fun openOrganizationCustomFields(
        openedFromContext: String,
        orgRemoteId: Long,
        composeNavigator: AppNavigator,
    ) {
        // The coroutine belongs to viewModelScope, so a lookup still running when the view model
        // is cleared is cancelled and navigation never happens.
        viewModelScope.launchWithDefaultHandler {
            // withContext moves only the repository call to the IO context; the navigation below
            // resumes in the launching coroutine's context.
            val organization = withContext(coroutineContextProvider.io()) {
                // The id passed in is looked up as a jalvolorId. Navigation then uses the found
                // record's jalvolorId, converted to Long.
                organizationUseCase.getByJalvolorId(orgRemoteId)
            }
            // If no organization is found or it has no jalvolorId, nothing happens and no
            // navigation or error follows.
            organization?.jalvolorId?.let { jalvolorId ->
                composeNavigator.navigateToOrganizationDetails(
                    OrganizationDetailsArgs(jalvolorId.toLong(), openedFromContext, null, null)
                )
            }
        }
    }

    /**
     * Follows the same path as openOrganizationCustomFields: a lookup on the IO context, then
     * navigation only when a jalvolorId is present.
     */
    override fun openOrganizationCustomFieldsFromActivity(
        activityContext: Context,
        openedFromContext: String,
        orgRemoteId: Long,
        composeNavigator: AppNavigator,
    ) {
        viewModelScope.launchWithDefaultHandler {
            val organization = withContext(coroutineContextProvider.io()) {
                organizationUseCase.getByJalvolorId(orgRemoteId)
            }
            organization?.jalvolorId?.let { jalvolorId ->
                composeNavigator.navigateToOrganizationDetails(
                    OrganizationDetailsArgs(jalvolorId.toLong(), openedFromContext, null, null)
                )
            }
        }
    }

    /**
     * Person counterpart of openOrganizationCustomFields. PersonDetailsArgs carries the id and
     * openedFromContext, and its last two arguments are null.
     */
    override fun openPersonCustomFields(
        openedFromContext: String,
        personRemoteId: Long,
        composeNavigator: AppNavigator,
    ) {
        viewModelScope.launchWithDefaultHandler {
            val person = withContext(coroutineContextProvider.io()) {
                personUseCase.getByJalvolorId(personRemoteId)
            }
            // If no person is found or it has no jalvolorId, the call ends without navigating.
            person?.jalvolorId?.let { jalvolorId ->
                composeNavigator.navigateToPersonDetails(
                    PersonDetailsArgs(jalvolorId.toLong(), openedFromContext, null, null)
                )
            }
        }
    }

    /**
     * Each call launches its own coroutine, so two quick calls can both navigate once their
     * lookups complete.
     */
    override fun openPersonCustomFieldsFromActivity(
        activityContext: Context,
        openedFromContext: String,
        personRemoteId: Long,
        composeNavigator: AppNavigator,
    ) {
        viewModelScope.launchWithDefaultHandler {
            val person = withContext(coroutineContextProvider.io()) {
                personUseCase.getByJalvolorId(personRemoteId)
            }
            person?.jalvolorId?.let { jalvolorId ->
                composeNavigator.navigateToPersonDetails(
                    PersonDetailsArgs(jalvolorId.toLong(), openedFromContext, null, null)
                )
            }
        }
    }

    /**
     * Both writes use LiveData.setValue, so this must run on the main thread. The same instance
     * lands in both holders, so person and organization observers receive identical data.
     */
    public override fun updateCustomField(customField: CustomField) {
        customFieldsState.value = customField
        personCustomFields.value = customField
    }

    /** Reports uncaught coroutine exceptions to the crash reporter. */
    class CoroutineExceptionLogger(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        /**
         * Every exception delivered here goes to CrashReporter.logError. The context argument is
         * not read, and nothing is rethrown.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
        }
    }
}
