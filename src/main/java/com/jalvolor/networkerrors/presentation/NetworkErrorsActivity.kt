/*
 * Shows the sync errors list and turns the screen's taps into view model calls and navigation. The
 * view model comes lazily from ViewModelProvider with a factory from this activity's DI container,
 * which NetworkErrorsModule configures, and its uiState flow drives NetworkErrorsScreen. Tapping
 * an error item tracks it, opens the details screen for its entity, then deletes that error, while
 * the remove-errors callbacks toggle loading or ask for a refresh.
 */
package com.jalvolor.networkerrors.presentation

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import app.networkerror.EntityType
import app.networkerror.Operation as ChangeActionType
import networkerror.ui.NetworkErrorUiItem
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import router.args.LeadDetailsInitArgs
import theme2.JalvolorTheme

class NetworkErrorsActivity : BaseAuthedActivity() {
    override fun configureDi(): DI.Builder.() -> Unit = NetworkErrorsModule.moduleInitializer

    /**
     * Built on first access, after DI is configured; ViewModelProvider returns the instance kept
     * in this activity's ViewModelStore, so it survives configuration changes.
     */
    val viewModel: NetworkErrorsViewModel by lazy {
        ViewModelProvider(
            this,
            direct.instance<KodeinViewModelFactory>()
        )[NetworkErrorsViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            JalvolorTheme(appTheme.composeTheme) {
                val uiState by viewModel.uiState.collectAsState()

                NetworkErrorsScreen(
                    uiState = uiState,
                    onBackButtonTap = { onBackPressedDispatcher.onBackPressed() },
                    onRemoveErrorsTap = {
                        viewModel.setLoading(true)
                    },
                    onRemoveErrorsConfirm = {
                        viewModel.refreshErrors()
                    },
                    onRemoveErrorsDismiss = {
                        viewModel.setLoading(false)
                    },
                    onErrorItemTap = { networkError ->
                        if (networkError.operation != ChangeActionType.Create) {
                            // Errors from Create operations do nothing on tap; for the rest, the
                            // entity type is tracked, its screen opened, and then the error is
                            // removed by errorId.
                            viewModel.trackEntityTapped(networkError.entityType)
                            handleNetworkError(networkError)
                            viewModel.deleteError(networkError.errorId)
                        }
                    }
                )
                // Keyed on Unit, so the screen-shown event fires once when this content enters
                // composition, not on each recomposition.
                LaunchedEffect(Unit) {
                    viewModel.trackScreenShown()
                }
            }
        }
    }

    private fun handleNetworkError(networkError: NetworkErrorUiItem) {
        // Every route gets this same context label and the entity's local id, not a remote one.
        val label = "sync errors screen"
        val id = networkError.entityLocalId

        when (networkError.entityType) {
            EntityType.Deal -> router.openDealDetailsScreen(
                this,
                dealId = id,
                openedFromContext = label
            )
            // Leads pass their id inside LeadDetailsInitArgs, and isLeadActive is always true,
            // whatever the error.
            EntityType.Lead -> router.openLeadDetails(
                this,
                LeadDetailsInitArgs(
                    leadLocalId = id,
                    isLeadActive = true,
                    openedContext = label
                )
            )
            EntityType.Person -> router.openPersonDetails(this, id, label)
            EntityType.Organization -> router.openOrganizationDetailById(this, id, label)
        }
    }
}
