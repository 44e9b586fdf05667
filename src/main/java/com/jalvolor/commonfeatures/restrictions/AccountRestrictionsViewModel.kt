/*
 * Decides whether the account restrictions screen offers company switching. On creation it
 * launches one coroutine that clears the user-self storage cache on the IO context and then counts
 * the stored companies. The result is published through uiState, which starts with the button
 * hidden.
 */
package com.jalvolor.commonfeatures.restrictions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.repositories.LocalEntityRepository
import com.jalvolor.repositories.LocalStorageController
import id.CoroutineContextProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

class AccountRestrictionsViewModel(
    private val companyRepository: LocalEntityRepository,
    private val userSelfRepository: LocalStorageController,
    private val coroutineContextProvider: CoroutineContextProvider
) : ViewModel() {

    private val mutableUiState: MutableStateFlow<AccountRestrictionsUIState> =
        MutableStateFlow(AccountRestrictionsUIState())
    val uiState: StateFlow<AccountRestrictionsUIState> = mutableUiState

    init {
        viewModelScope.launchWithHandler {
            withContext(coroutineContextProvider.io) {
                // The withContext calls run one after the other, so the cache is fully cleared
                // before the company count is read.
                userSelfRepository.clearCache()
            }
            // Two or more companies set the flag to true. Zero or one leaves it false, which
            // matches the initial state.
            withContext(coroutineContextProvider.io) {
                // The switch button is only useful when the user belongs to more than one company
                mutableUiState.value = mutableUiState.value.copy(
                    shouldShowSwitchCompanyButton = companyRepository.getAll().size >= 2
                )
            }
        }
    }
}
