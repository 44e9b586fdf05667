/*
 * Holds Compose state for a user-picking screen: a search query, the loaded users and the chosen
 * user, plus whether the current user may be picked for the args' entity type. loadUsers reads the
 * repository inside the provider's io context and writes the selection and then the list into that
 * observable state.
 */
package com.jalvolor.commonfeatures.userspicker

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.User
import com.jalvolor.repositories.EntityDao as UserRepository
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import id.CoroutineContextProvider
import kotlinx.coroutines.withContext
import theme.CuiTheme
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import router.args.UserPickerArgs

class UsersPickerViewModel(override val di: DI, val args: UserPickerArgs) : ViewModel(), DIAware {

    /**
     * Kodein resolves these delegates from di when they are first read.
     */
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val userRepository: UserRepository by instance()
    /**
     * Nothing in this class reads the query.
     */
    val searchQuery: MutableState<String> = mutableStateOf("")
    val users: MutableState<List<User>> = mutableStateOf(emptyList())
    val selectedUser: MutableState<User?> = mutableStateOf(null)
    /**
     * Evaluated during construction, so di must already bind the storage helper.
     */
    val isSelfSelectable: Boolean = userSelfStorageHelper.canModifyOwnerFor(args.entityType)

    fun getSessionSettings(): CuiTheme = sharedSessionPrefs.cuiTheme

    // Loads the preselected user first, then the full user list, on the IO dispatcher.
    fun loadUsers() {
        // viewModelScope cancels the load when the ViewModel is cleared; each call starts another
        // load, and the last write wins.
        viewModelScope.launchWithDefaultHandler {
            withContext(coroutineContextProvider.io) {
                // This replaces any selection made before the load completes.
                selectedUser.value = userRepository.getFirst()
                users.value = userRepository.getAll()
            }
        }
    }
}
