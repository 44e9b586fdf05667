/*
 * Draws a rounded, bordered card that names one pipeline stage, with an optional subtitle, arrow
 * buttons that step to the neighbouring stage and a row of progress segments below. The selected
 * stage is resolved from the id, and its index decides both which arrows appear and how many
 * segments are lit. Arrow taps pass the neighbouring stage to onStageChange through two private
 * helpers. The composable keeps no state, so the display only moves when the caller passes the new
 * stage's id back in.
 */
package app.ui.dealstage

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.pipeline.PipelineStage
import theme2.ComposeTheme
import com.jalvolor.models.DealStatus
import com.jalvolor.uikit.compose.components.getColorsForStageSelector

@Composable
fun DealStageSelector(
    subtitle: String?,
    stageList: List<PipelineStage>,
    selectedStageId: Long?,
    dealStatus: DealStatus,
    onStageChange: (PipelineStage) -> Unit,
    modifier: Modifier = Modifier,
    showNavigation: Boolean = true,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    // The colour set depends on both dealStatus and enabled, and supplies the border, background
    // and both segment colours used below.
    val colors = getColorsForStageSelector(dealStatus, enabled)

    // stageList must not be empty, because stageList[0] throws otherwise. selectedStageId is the
    // stage's server id, as the deal holds it; when it is null or matches no stage, the first stage
    // is shown and its index is 0.
    val selectedStage = stageList.find { it.jalvolorId == selectedStageId } ?: stageList[0]
    // selectedStage is taken from the list itself, so indexOf never returns -1 here; if the list
    // holds equal entries, it yields the first one.
    val selectedStageIndex = stageList.indexOf(selectedStage)

    Column(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .border(1.dp, colors.border, RoundedCornerShape(4.dp))
            .background(colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The whole header row fires onClick, and it ignores taps when enabled is false.
        Row(
            modifier = Modifier.clickable(enabled = enabled, onClick = onClick),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            when {
                // The left arrow appears only when a previous stage exists; at index 0 a 44dp
                // spacer takes its place, matching the button width so the title stays centred.
                selectedStageIndex > 0 && showNavigation -> {
                    IconButton(
                        onClick = { onPreviousStage(onStageChange, stageList, selectedStageIndex) },
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .width(44.dp),
                        enabled = enabled,
                    ) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = null)
                    }
                }

                else -> Spacer(Modifier.width(44.dp))
            }
            // Weight 1f gives the title block all the width left between the two 44dp side slots.
            Column(
                modifier = Modifier
                    .weight(1f, fill = true)
                    .align(Alignment.CenterVertically),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    text = selectedStage?.name ?: "",
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    style = ComposeTheme.typography.titleM,
                    color = ComposeTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // A null or empty subtitle drops the second line entirely rather than showing a
                // blank one.
                if (!subtitle.isNullOrEmpty()) {
                    Text(
                        text = subtitle,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        style = ComposeTheme.typography.bodyMStrong,
                        color = ComposeTheme.colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
            when {
                // The right arrow needs a later stage: with three stages lastIndex is 2, so index
                // 2 shows only a spacer. With a single stage, both sides show spacers.
                selectedStageIndex < stageList.lastIndex && showNavigation ->
                    IconButton(
                        onClick = { onNextStage(onStageChange, stageList, selectedStageIndex) },
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .width(44.dp),
                        enabled = enabled,
                    ) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
                    }

                else -> Spacer(Modifier.width(44.dp))
            }
        }
        // One segment per stage, highlighted up to and including the selected stage
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Segments are lit by comparing their index to the selected index: with four stages
            // and index 1, segments 0 and 1 are active and segments 2 and 3 are inactive.
            stageList.forEachIndexed { index, _: PipelineStage ->
                val ticksColor = when {
                    index <= selectedStageIndex -> colors.activeTick
                    else -> colors.inactiveTick
                }
                Box(
                    modifier = Modifier
                        .weight(1f, fill = true)
                        .height(4.dp)
                        .padding(start = if (index == 0) 0.dp else 2.dp, end = 0.dp, top = 0.dp, bottom = 0.dp)
                        .background(color = ticksColor),
                )
            }
        }
    }
}

/**
 * Relies on onIndex being at least 1, which the left-arrow condition guarantees before this button
 * exists.
 */
private fun onPreviousStage(onStageChange: (PipelineStage) -> Unit, stages: List<PipelineStage>, onIndex: Int) {
    onStageChange.invoke(stages[onIndex - 1])
}

/**
 * Relies on onIndex being below lastIndex, which the right-arrow condition guarantees, so onIndex
 * + 1 stays in range.
 */
private fun onNextStage(onStageChange: (PipelineStage) -> Unit, stages: List<PipelineStage>, onIndex: Int) {
    onStageChange.invoke(stages[onIndex + 1])
}
