/*
 * Supplies the composable pieces of the Deal Detail screen and two view models with fixed data for
 * rendering it outside the app. The title and icon lambdas are built once and handed out by the
 * two getters, and both take their text from the same deal_name_title resource and their colors
 * from ComposeTheme. Each screen lambda creates a nav controller during composition, wraps it in
 * NavControllerNavigator and passes it with a view model to DealDetailCScreen. The two view models
 * differ only in their header: one builds a deleted deal with a set title and amount, the other
 * calls defaultDealDetailsHeader(). Every other flow and list they expose is constant.
 */
package com.jalvolor.deal.presentation.detail.view

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.rememberNavController
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailsUiModel
import com.jalvolor.deal.presentation.detail.viewmodel.StubDealDetailActions
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.uikit.compose.ui.FieldsListUiPreview
import com.jalvolor.uikit.compose.ui.TimelineForPreview
import app.theme.Icons
import app.deals.ui.DealDetailsHeaderUIModel
import header.defaultDealDetailsHeader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import app.navigation.NavControllerNavigator
import app.navigation.NavigationEvent
import state.ScreenState
import state.defaultScreenState
import app.resources3.ResourceIds
import theme2.ComposeTheme

/**
 * Composable lambdas used by the Deal Detail screen: the app bar title, the app bar icon
 * and two screen previews backed by fake view models.
 */
object DealDetailCScreenComposables {

    /**
     * Returns the single stored lambda, so callers get the same instance on every call.
     */
    fun getTitleTextLambda(): @Composable () -> Unit {
        return titleTextLambda
    }

    fun getIconLambda(): @Composable () -> Unit {
        return iconLambda
    }

    /**
     * Uses the theme's highlight text color and title1 style.
     */
    private val titleTextLambda: @Composable (() -> Unit) = {
        Text(
            text = stringResource(ResourceIds.deal_name_title),
            color = ComposeTheme.colors.textHighlightColor,
            style = ComposeTheme.typography.title1
        )
    }

    /**
     * Reuses the title string as the content description; the 16 dp end padding keeps the icon off
     * the trailing edge of the bar.
     */
    private val iconLambda: @Composable (() -> Unit) = {
        Icon(
            imageVector = ImageVector.vectorResource(Icons.UserInfo),
            contentDescription = stringResource(ResourceIds.deal_name_title),
            modifier = Modifier.padding(end = 16.dp),
            tint = ComposeTheme.colors.iconHighlightColor
        )
    }

    /**
     * rememberNavController must run inside composition, which is why it sits in the lambda and
     * not in a field.
     */
    private val navigationLambda: @Composable (() -> Unit) = {
        val navController = rememberNavController()
        DealDetailCScreen(
            navigator = NavControllerNavigator(navController),
            viewModel = PreviewDealDetailViewModel()
        )
    }

    private val emptyNavigationLambda: @Composable (() -> Unit) = {
        val navController = rememberNavController()
        DealDetailCScreen(
            navigator = NavControllerNavigator(navController),
            viewModel = DefaultDealDetailViewModel()
        )
    }

    /**
     * headerModel is a getter, so each read builds a new header object, while uiState and
     * headerUiModel read it once when the class is constructed.
     */
    private class PreviewDealDetailViewModel : StubDealDetailActions() {
        override val headerModel: DealDetailsHeaderUIModel
            get() = DealDetailsHeaderUIModel(
                dealTitle = "Deal title",
                amount = "20 000$",
                status = DealStatus.DELETED,
                null,
                null,
                false,
                isRotten = false,
                isFollowed = false,
                isEditable = true,
                titleMaxLines = 1,
            )

        /**
         * Created once at construction; the inner header flow and the all-zero unfilled counts do
         * not change afterwards.
         */
        override val uiState: StateFlow<DealDetailsUiModel> = MutableStateFlow(
            DealDetailsUiModel(
                MutableStateFlow(headerModel),
                MutableStateFlow(CustomFieldRepository.UnfilledCounts(0, 0, 0, 0)),
                TimelineForPreview(),
                FieldsListUiPreview()
            )
        )
        /**
         * This is a separate StateFlow from the header flow inside uiState, though both start from
         * equal header values.
         */
        override val headerUiModel: StateFlow<DealDetailsHeaderUIModel?> = MutableStateFlow(headerModel)
        /**
         * Each read returns a new cold flow that emits one all-zero UnfilledCounts and then
         * completes.
         */
        override val fieldsFilledInFraction: Flow<CustomFieldRepository.UnfilledCounts>
            get() = flow { emit(CustomFieldRepository.UnfilledCounts(0, 0, 0, 0)) }
        /**
         * Each read creates a new MutableStateFlow, so a value written to one returned flow is not
         * seen by the next read; files stay null and activities stay at 100.
         */
        override val filesCount: MutableStateFlow<Int?>
            get() = MutableStateFlow(null)
        override val activitiesCount: MutableStateFlow<Int?>
            get() = MutableStateFlow(100)
        override val dealDeleted: MutableStateFlow<Boolean>
            get() = MutableStateFlow(false)
        override val isLoading: MutableStateFlow<Boolean>
            get() = MutableStateFlow(false)
        override val isRefreshing: MutableStateFlow<Boolean>
            get() = MutableStateFlow(false)
        /**
         * Always reports STATUS as the selected row.
         */
        override val selectedRow: StateFlow<DealDetailRow>
            get() = MutableStateFlow(DealDetailRow.STATUS)
        override val screenState: ScreenState
            get() = defaultScreenState()

        /**
         * Ignores the context and offers no call sheet entries, so any call sheet built from this
         * list has no items.
         */
        override fun callSheetActions(activityContext: Context): List<CallSheetItem> = emptyList()

        override fun callSheetDialItems(activityContext: Context): List<CallSheetItem> = emptyList()

        /**
         * Completes at once without emitting, so the screen receives no navigation events.
         */
        override val events: Flow<NavigationEvent>
            get() = emptyFlow()
    }

    /**
     * Matches PreviewDealDetailViewModel except that the header comes from
     * defaultDealDetailsHeader().
     */
    private class DefaultDealDetailViewModel : StubDealDetailActions() {
        override val headerModel: DealDetailsHeaderUIModel
            get() = defaultDealDetailsHeader()

        override val uiState: StateFlow<DealDetailsUiModel> = MutableStateFlow(
            DealDetailsUiModel(
                MutableStateFlow(headerModel),
                MutableStateFlow(CustomFieldRepository.UnfilledCounts(0, 0, 0, 0)),
                TimelineForPreview(),
                FieldsListUiPreview()
            )
        )
        override val headerUiModel: StateFlow<DealDetailsHeaderUIModel?> = MutableStateFlow(headerModel)
        override val fieldsFilledInFraction: Flow<CustomFieldRepository.UnfilledCounts>
            get() = flow { emit(CustomFieldRepository.UnfilledCounts(0, 0, 0, 0)) }
        override val filesCount: MutableStateFlow<Int?>
            get() = MutableStateFlow(null)
        override val activitiesCount: MutableStateFlow<Int?>
            get() = MutableStateFlow(100)
        override val dealDeleted: MutableStateFlow<Boolean>
            get() = MutableStateFlow(false)
        override val isLoading: MutableStateFlow<Boolean>
            get() = MutableStateFlow(false)
        override val isRefreshing: MutableStateFlow<Boolean>
            get() = MutableStateFlow(false)
        override val selectedRow: StateFlow<DealDetailRow>
            get() = MutableStateFlow(DealDetailRow.STATUS)
        override val screenState: ScreenState
            get() = defaultScreenState()

        override fun callSheetActions(activityContext: Context): List<CallSheetItem> = emptyList()

        override fun callSheetDialItems(activityContext: Context): List<CallSheetItem> = emptyList()

        override val events: Flow<NavigationEvent>
            get() = emptyFlow()
    }
}
