/*
 * Builds the deal-specific rows of a custom-field screen with Jetpack Compose, as a top section
 * (products, labels, probability, expected close date, value, visibility, participants, followers,
 * reference) and a bottom section (dates and the won or lost outcome). Both public entry points
 * take a nullable DealFieldUiModel and show an 8 dp spacer until it is present. Taps in the top
 * section go out as CustomFieldEvent values through onEvent, while the bottom section sends no
 * events. Participants, followers and network state are collected from the model as Compose state,
 * so their rows recompose when new values arrive.
 */
package com.jalvolor.customfield.compose

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalvolor.base.business.offline.OfflineState
import com.jalvolor.common.util.ClipboardUtils
import com.jalvolor.customfield.viewmodel.CustomFieldEvent
import com.jalvolor.customfield.viewmodel.DealFieldUiModel
import com.jalvolor.models.DealStatus
import com.jalvolor.models.Follower
import com.jalvolor.models.PersonData
import com.jalvolor.uikit.util.getVisibleToLabel
import com.jalvolor.uikit.util.getVisibleToResId
import resources.Drawables
import app.ui.list.FieldItem
import app.ui.list.LabelRow
import resources.PluralIds as Plurals
import strings.Strings

@Composable
fun DealSpecificFieldsTop(
    dealFieldUiModel: DealFieldUiModel?,
    onEvent: (CustomFieldEvent) -> Unit,
) {
    Column {
        if (dealFieldUiModel != null) {
            DealSpecificFieldsTopContent(dealFieldUiModel, onEvent)
        } else {
            // Empty space while dealFieldUiModel is null
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(8.dp))
        }
    }
}

@Composable
private fun DealSpecificFieldsTopContent(
    c: DealFieldUiModel,
    onEvent: (CustomFieldEvent) -> Unit,
) {
    val context = LocalContext.current

    // A null productCount counts as 0. With 3 products, productValue is null and the row value is
    // the plural count text; with 0, the row title is the plain products text and the value is
    // null.
    val productCount = c.deal.productCount?.toInt() ?: 0
    val hasProducts = productCount > 0
    val productValue = if (!hasProducts) stringResource(Strings.products) else null
    val formattedProductCount =
        if (hasProducts) pluralStringResource(Plurals.productCount, productCount, productCount) else null
    ProductItem(c, productValue, formattedProductCount, onEvent)

    if (c.areDealLabelsEnabled) {
        // Keeps only the label options whose id is in the deal's labelIds. A null labelIds keeps
        // none, because the check must equal true. A null labelField yields null options.
        val options = c.labelField?.options?.filter { c.deal.labelIds?.contains(it.id) == true }
        LabelRow(
            labels = options,
            onLabelClicked = { onEvent(CustomFieldEvent.LabelClickedEvent) },
            modifier = Modifier.fillMaxWidth(),
            important = c.labelField?.isImportantStage(c.deal.stageId) ?: false,
            required = c.labelField?.isRequiredForStage(c.deal.stageId) ?: false,
            showLabelValue = !c.isArchivedOrDeleted

        )
    }


    // The zero check uses toInt(), so any probability that truncates to 0 is also hidden. A value
    // of 25 becomes "25%".
    if (c.isDealPipelineProbabilityEnabled) {
        val probabilityField = c.probabilityField
        FieldItem(
            resources = stringResource(Strings.probability),
            // A probability of 0 is shown as empty
            value = c.deal.probability?.takeIf { it.toInt() != 0 }?.let { "$it%" },
            iconRes = Drawables.probability,
            editable = !c.isArchivedOrDeleted,
            important = probabilityField?.isImportantStage(c.deal.stageId) ?: false,
            required = probabilityField?.isRequiredForStage(c.deal.stageId) ?: false,
            onClick = { probabilityField?.let { onEvent(CustomFieldEvent.OnCustomFieldClick(it)) } },
        )
    }
    // The required and important flags are evaluated against the deal's current stageId. With no
    // expectedCloseDateField, both flags are false and a click sends no event.
    val expectedCloseDateField = c.expectedCloseDateField
    FieldItem(
        resources = stringResource(Strings.expectedCloseDate),
        required = expectedCloseDateField?.isRequiredForStage(c.deal.stageId) ?: false,
        value = c.formattedCloseDate,
        iconRes = Drawables.closeDate,
        editable = !c.isArchivedOrDeleted,
        important = expectedCloseDateField?.isImportantStage(c.deal.stageId) ?: false,
        onClick = { expectedCloseDateField?.let { onEvent(CustomFieldEvent.OnCustomFieldClick(it)) } },
    )
    // A null or empty value shows the "none" text.
    FieldItem(
        resources = stringResource(Strings.value),
        value = c.deal.formattedValue.takeIf { !it.isNullOrEmpty() } ?: stringResource(Strings.none),
        iconRes = null,
        editable = !c.isArchivedOrDeleted,
        onClick = {},
    )
    // Visibility is editable only when the user may change it and the deal is not archived or
    // deleted.
    FieldItem(
        resources = stringResource(Strings.visibleTo),
        iconRes = c.deal.visibleTo.getVisibleToResId(),
        value = c.deal.visibleTo.getVisibleToLabel(),
        editable = c.userCanChangeVisibility && !c.isArchivedOrDeleted,
        onClick = { onEvent(CustomFieldEvent.VisibleToClicked) },
    )
    ParticipantsAndFollowers(c, onEvent)
    // The copy lambda is not composable, so it uses the context read at the top of the composable
    // instead of reading LocalContext itself.
    FieldItem(
        resources = stringResource(Strings.reference),
        value = c.deal.title,
        iconRes = null,
        editable = !c.isArchivedOrDeleted,
        onClick = {},
        onSecondaryActionClick = { ClipboardUtils.copyTextToClipboard(c.deal.title, context) },
    )
}

@Composable
private fun ParticipantsAndFollowers(
    c: DealFieldUiModel,
    onEvent: (CustomFieldEvent) -> Unit,
) {
    val context = LocalContext.current
    // Both collections start as empty lists. Until the first emission, the participants value is
    // null and the followers row shows the no-followers title.
    val participants by c.participants.collectAsState(emptyList<PersonData>())
    val followers by c.followers.collectAsState(emptyList<Follower>())

    FieldItem(
        resources = stringResource(Strings.participants),
        value = joinParticipantNames(participants, context).ifEmpty { null },
        iconRes = null,
        editable = !c.isArchivedOrDeleted,
        onClick = { onEvent(CustomFieldEvent.ParticipantsClicked) },
    )

    FieldItem(
        resources = stringResource(if (followers.isEmpty()) Strings.noFollowers else Strings.followers),
        value = if (followers.isNotEmpty()) followers.toFollowerUIModel() else null,
        iconRes = null,
        editable = !c.isArchivedOrDeleted,
        onClick = { onEvent(CustomFieldEvent.FollowersClickedEvent) },
    )
}

/**
 * Joins names with "; " and uses the unknown-user text for a null person, a null name or an empty
 * name. For names X and "" the result is "X; " followed by that text. It uses context.getString
 * because stringResource cannot be called from this non-composable function.
 */
private fun joinParticipantNames(participants: List<PersonData>, context: Context): String =
    participants.joinToString(separator = "; ") {
        it.person?.name?.takeIf { name -> name.isNotEmpty() } ?: context.getString(Strings.unknownUser)
    }

@Composable
private fun ProductItem(
    c: DealFieldUiModel,
    productValue: String?,
    formattedProductCount: String?,
    onEvent: (CustomFieldEvent) -> Unit,
) {
    val productEnabled = c.isProductEnabled
    // Reads the current network state on each recomposition. Only an OfflineState instance
    // switches the product row into offline mode.
    val networkStateValue = c.networkState.collectAsState().value
    val offline = networkStateValue is OfflineState

    if (productEnabled) {
        FieldItem(
            resources = productValue,
            value = formattedProductCount,
            iconRes = Drawables.product,
            editable = !c.isArchivedOrDeleted,
            onClick = { onEvent(CustomFieldEvent.ProductClicked) },
            offlineMode = offline,
        )
    }
}

@Composable
fun List<Follower>.toFollowerUIModel(): String {
    val unknownUser = stringResource(Strings.unknownUser)
    return joinToString(separator = "; ") { follower ->
        follower.user?.getName() ?: unknownUser
    }
}

/**
 * Mirrors DealSpecificFieldsTop: it shows an 8 dp spacer while the model is null.
 */
@Composable
fun DealSpecificFieldsBottom(
    c: DealFieldUiModel?,
) {
    Column {
        if (c != null) {
            DealSpecificFieldsBottomContent(c)
        } else {
            // Empty space while the model is null
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(8.dp))
        }
    }
}

@Composable
private fun DealSpecificFieldsBottomContent(c: DealFieldUiModel) {
    FieldItem(
        resources = stringResource(Strings.createdDate),
        value = c.formattedCreationDate,
        iconRes = null,
        editable = !c.isArchivedOrDeleted,
        onClick = {},
    )

    FieldItem(
        resources = stringResource(Strings.lastActivity),
        value = c.formattedUpdateTime,
        iconRes = null,
        editable = !c.isArchivedOrDeleted,
        onClick = {},
    )
    // The won time appears only for WON deals. Any status other than WON or LOST shows just the
    // created and last-activity rows.
    if (c.deal.status == DealStatus.WON) {
        FieldItem(
            resources = stringResource(Strings.wonTime),
            value = c.formattedWonTime,
            iconRes = null,
            editable = !c.isArchivedOrDeleted,
            onClick = {},
        )
    }
    // Lost deals show both the lost time and the reason. A null lostReason is shown as an empty
    // string rather than null.
    if (c.deal.status == DealStatus.LOST) {
        FieldItem(
            resources = stringResource(Strings.lostTime),
            value = c.formattedLostTime,
            iconRes = null,
            editable = !c.isArchivedOrDeleted,
            onClick = {},
        )
        FieldItem(
            resources = stringResource(Strings.lostReason),
            value = c.deal.lostReason ?: "",
            iconRes = null,
            editable = !c.isArchivedOrDeleted,
            onClick = {},
        )
    }
}
