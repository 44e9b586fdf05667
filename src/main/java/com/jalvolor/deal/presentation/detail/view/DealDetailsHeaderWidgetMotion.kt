/*
 * Draws the parts of a deal detail header and tags each with a layoutId, so the caller's layout
 * can place and move them by id. The main composable emits these parts as siblings and does not
 * wrap them in a layout of its own. The shared progress state is only read here, and TitleValue
 * uses it. TitleValue measures whether the title is ellipsized at either end of the motion, and
 * that flag decides whether the deleted label is added to the title. Taps leave through the
 * person, organization and back callbacks, while stage and won/lost actions go through onEvent.
 */
package com.jalvolor.deal.presentation.detail.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ui.banner.ArchiveWarningBanner
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailAction
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.uikit.util.sizeIn
import deal.detail.components.StageSelector
import deal.detail.components.WonLostSection
import app.deals.ui.DealDetailsHeaderUIModel
import app.theme.Icons
import entities.LinkedEntityView
import snackbar.SnackBarManager
import app.resources3.ResourceIds
import theme2.ComposeTheme
import java.util.Locale

/**
 * The caller's content lambda is placed inside the edit row, after the disabled-edit icon. Both
 * lambdas default to doing nothing, so a caller without extra actions or back handling can leave
 * them out.
 */
@Suppress("LongMethod")
@Composable
fun DealDetailsHeaderWidgetMotion(
    uiModel: DealDetailsHeaderUIModel,
    onEvent: (DealDetailAction) -> Unit,
    fieldsCount: CustomFieldRepository.UnfilledCounts,
    progress: MutableState<Float>,
    onPersonClick: () -> Unit,
    onOrganizationClick: () -> Unit,
    content: @Composable RowScope.() -> Unit = {},
    onBackClick: () -> Unit = {}
) {
    // Because clickable comes before padding, the 16dp padding counts as part of the touch area,
    // not only the glyph.
    Icon(
        painter = painterResource(Icons.arrowBack),
        contentDescription = null,
        modifier = Modifier
            .clickable { onBackClick() }
            .padding(16.dp)
            .layoutId("arrow_back"),
        tint = ComposeTheme.colors.textPrimary
    )

    // The box is emitted even when the deal is not archived, so the "banner" id always exists. In
    // that case it stays empty and takes no space.
    Box(
        modifier = Modifier
            .layoutId("banner")
    ) {
        if (uiModel.isArchived) {
            ArchiveWarningBanner(
                true,
                Modifier.padding(bottom = 8.dp)
            )
        }
    }
    // Edit icon
    Row(
        modifier = Modifier.layoutId("edit"),
        horizontalArrangement = Arrangement.Start
    ) {
        // An editable deal shows only the caller's content. A read-only deal also gets a greyed
        // icon whose tap shows the no-permission snackbar instead of opening an editor.
        if (!uiModel.canEditThisDeal) {
            Image(
                painter = painterResource(Icons.editDisabled),
                contentDescription = null,
                modifier = Modifier
                    .clickable { SnackBarManager.showSnackBar(ResourceIds.noEditPermission, 192) }
                    .padding(16.dp)
                    .align(Alignment.CenterVertically),
                colorFilter = ColorFilter.tint(ComposeTheme.colors.textSecondary)
            )
        }
        // Invoking the lambda with this RowScope lets the caller's items use Row-only modifiers
        // such as align and weight.
        content.invoke(this)
    }
    // The 40dp rounded square holds the 24dp deal glyph centred inside it.
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .size(40.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(ComposeTheme.colors.surfaceSecondary)
            .layoutId("deal_icon")
    ) {
        Icon(
            imageVector = ImageVector.vectorResource(Icons.deal),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .align(Alignment.Center),
            tint = if (uiModel.status == DealStatus.DELETED || uiModel.isArchived) {
                ComposeTheme.colors.textDisabled
            } else {
                ComposeTheme.colors.textPrimary
            }
        )
    }

    // The flag is remembered across recompositions. TitleValue writes it and this function reads
    // it. For a deleted deal the flag starts false, so the title has the deleted label appended.
    // Once a layout at progress 0 or 1 reports the last line as ellipsized, the flag turns true
    // and the recomposed title drops the label.
    val isTitleEllipsized = remember { mutableStateOf(false) }
    val brackets = stringResource(ResourceIds.deletedLabel)
    val title = when {
        uiModel.status == DealStatus.DELETED && !isTitleEllipsized.value -> "${uiModel.title} $brackets"
        else -> uiModel.title
    }
    // Deleted or archived deals use the muted title color, and all other deals use the highlight
    // color.
    val titleColor = if (uiModel.status == DealStatus.DELETED || uiModel.isArchived) {
        ComposeTheme.colors.textMuted
    } else {
        ComposeTheme.colors.textHighlight
    }
    TitleValue(
        progress = progress,
        title = title,
        color = titleColor,
        titleEllipsized = isTitleEllipsized,
        uiModel = uiModel
    )

    // Deal status label, shown only for won or lost deals
    DealStatus(
        status = uiModel.status
    )

    // Person&Org info inside a bar
    LinkedEntities(
        uiModel = uiModel,
        onPersonClick = onPersonClick,
        onOrganizationClick = onOrganizationClick
    )

    // Stages bar
    Column(
        modifier = Modifier.layoutId("stage_bar"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The stage selector appears only when the model has stages. The won/lost section below is
        // always added to the column.
        if (uiModel.stages.isNotEmpty()) {
            StageSelector(
                uiModel,
                onEvent
            )
        }
        WonLostSection(
            uiModel,
            fieldsCount,
            onEvent
        )
    }
}

/**
 * The column is always emitted under "deal_status", even when empty. A pill appears only for WON
 * or LOST, and its text is the enum name uppercased with Locale.ROOT, so WON shows as "WON" in
 * every device locale.
 */
@Composable
private fun DealStatus(status: DealStatus) {
    Column(
        modifier = Modifier
            .layoutId("deal_status"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        when (status) {
            DealStatus.WON, DealStatus.LOST -> {
                // Only WON and LOST reach this branch, so else here means LOST.
                val containerColor = when (status) {
                    DealStatus.WON -> ComposeTheme.colors.wonContainer
                    else -> ComposeTheme.colors.lostContainer
                }
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(30.dp))
                        .background(containerColor)
                        .padding(horizontal = 8.dp, vertical = 3.dp)
                ) {
                    Text(
                        text = status.name.uppercase(Locale.ROOT),
                        color = ComposeTheme.colors.textOnStatus,
                        style = ComposeTheme.typography.labelSmall
                    )
                }
            }

            else -> Unit
        }
    }
}

/**
 * A null value is drawn as an empty text. For an archived deal, a value of "500" gives "500 ·
 * [icon] label", while a null value gives just "[icon] label" with no separator dot. A deal that
 * is not archived shows only the value text, in the highlight color.
 */
@Composable
private fun DealValue(value: String? = null, isArchived: Boolean = true) {
    Row(
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = value ?: "",
            modifier = Modifier.align(Alignment.CenterVertically),
            color = if (isArchived) ComposeTheme.colors.textMuted else ComposeTheme.colors.textHighlight,
            style = ComposeTheme.typography.bodyMedium
        )

        if (isArchived) {
            if (value != null) {
                Text(
                    text = "·",
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .align(Alignment.CenterVertically),
                    color = ComposeTheme.colors.textMuted,
                    style = ComposeTheme.typography.bodyMedium
                )
            }

            Image(
                painter = painterResource(Icons.archived),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 4.dp)
                    .align(Alignment.CenterVertically),
                colorFilter = ColorFilter.tint(ComposeTheme.colors.textDisabled)
            )

            Text(
                text = stringResource(ResourceIds.archivedLabel),
                modifier = Modifier.align(Alignment.CenterVertically),
                color = ComposeTheme.colors.textMuted,
                style = ComposeTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Both boxes are always emitted, so "person_bar" and "org_bar" exist for the layout. When the
 * entity is null, the box height is forced to 0dp, so the slot collapses instead of disappearing.
 */
@Composable
private fun LinkedEntities(
    uiModel: DealDetailsHeaderUIModel,
    onPersonClick: () -> Unit,
    onOrganizationClick: () -> Unit
) {
    // Person
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .let { if (uiModel.person == null) it.height(0.dp) else it }
            .padding(horizontal = 16.dp)
            .layoutId("person_bar")
    ) {
        // The person row passes true as the first argument to LinkedEntityView, and the
        // organization row below passes false.
        uiModel.person?.let {
            LinkedEntityView(
                true,
                it.name,
                it.subtitle,
                it.avatar,
                onPersonClick
            )
        }
    }

    // Organization
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .let { if (uiModel.organization == null) it.height(0.dp) else it }
            .padding(horizontal = 16.dp)
            .layoutId("org_bar")
    ) {
        uiModel.organization?.let {
            LinkedEntityView(
                false,
                it.name,
                it.subtitle,
                it.avatar,
                onOrganizationClick
            )
        }
    }
}

@Composable
private fun TitleValue(
    progress: MutableState<Float>,
    title: String,
    color: Color,
    titleEllipsized: MutableState<Boolean>,
    uiModel: DealDetailsHeaderUIModel
) {
    // The top padding grows with progress, times 6dp: progress 0 gives 0dp, 0.5 gives 3dp and 1
    // gives 6dp. Open deals pass the larger fraction to sizeIn.
    Column(
        modifier = Modifier
            .padding(top = (progress.value * 6).dp)
            .sizeIn(if (uiModel.status == DealStatus.OPEN) 0.75f else 0.65f)
            .layoutId("deal_name"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title wraps to at most three lines and ends with an ellipsis if it is longer.
        Text(
            modifier = Modifier
                .align(Alignment.Start),
            text = title,
            color = color,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            onTextLayout = { textLayoutResult ->
                // Ellipsis is only sampled when the motion is at either end
                when (progress.value) {
                    // Only exact 0f or 1f update the flag. Any value in between leaves the result
                    // from the last end state in place.
                    0f, 1f -> {
                        // Only the last laid-out line is checked, because an ellipsis can appear
                        // only there. For example, a title cut at three lines has lineCount 3, so
                        // index 2 is tested. Writing the flag recomposes the parent, which
                        // rebuilds the title text.
                        val isEllipsized = textLayoutResult.isLineEllipsized(textLayoutResult.lineCount - 1)
                        titleEllipsized.value = isEllipsized
                    }
                }
            },
            style = ComposeTheme.typography.titleLarge
        )
        // The value is passed as is, so DealValue draws its separator dot only when an archived
        // deal has a value.
        DealValue(uiModel.value, uiModel.isArchived)
    }
}
