/*
 * Loads the persons linked to one organization and exposes them to the UI as a read-only
 * StateFlow. Construction starts the first load for the constructor's id, and loadLinkedPeople can
 * be called again with any id to replace the list. Dependencies are pulled lazily from the Kodein
 * container. A failed load is handed to CrashReporter and leaves the current list unchanged.
 */
package com.jalvolor.organization.presentation.details.linkedpeople

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.currency.OrganizationRepository as OrganizationPersonsUseCase
import app.pictures.PictureUrlResolver as ProfilePictureHelper
import com.jalvolor.common.util.launchOnDispatcher
import id.CoroutineContextProvider
import app.models.organization.Person
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import analytics3.CrashReporter

class LinkedPeopleViewModel(
    override val di: DI,
    private val organizationLocalId: Long,
) : ViewModel(), DIAware {

    private val organizationPeopleUseCase by instance<OrganizationPersonsUseCase>()
    private val coroutineContextProvider by instance<CoroutineContextProvider>()
    private val profilePictureHelper by instance<ProfilePictureHelper>()

    /**
     * This is a coroutine context element keyed by CoroutineExceptionHandler, so it can be passed
     * into the launch. Uncaught exceptions from the load are only logged.
     */
    private val exceptionHandler = object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
        }
    }

    /**
     * The list starts empty, so collectors see an empty list until the first load succeeds, and
     * they keep seeing it if that load fails.
     */
    private val mutablePeople = MutableStateFlow<List<Person>>(emptyList())
    val people: StateFlow<List<Person>> = mutablePeople

    init {
        // This can use the delegated properties because they are declared above the init block and
        // are therefore set up first.
        loadLinkedPeople(organizationLocalId)
    }

    /**
     * Looks up the URL for the person's nullable pictureId through profilePictureHelper.
     */
    fun getPictureUrl(person: Person): String? =
        profilePictureHelper.getProfileImageUrl(person.pictureId)

    /**
     * Each call launches a separate coroutine and earlier ones are not cancelled, so with
     * overlapping calls the last one to finish sets the list.
     */
    fun loadLinkedPeople(organizationLocalId: Long) {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io(), exceptionHandler) {
            val list = organizationPeopleUseCase.getOrganizationItems(organizationLocalId)
            // Assigning a list equal to the current value emits nothing new, because StateFlow
            // compares by equality.
            mutablePeople.value = list
        }
    }
}
