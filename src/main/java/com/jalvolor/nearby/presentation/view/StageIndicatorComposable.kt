package com.jalvolor.nearby.presentation.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/**
 * Pointed end drawn after every step except the last one
 */
private val triangleShape = GenericShape { size, _ ->
    moveTo(0f, 0f)
    // The tip sits at mid-height, so in a 2dp by 4dp spacer it points right at (2, 2).
    lineTo(size.width, size.height / 2)
    lineTo(0f, size.height)
}

/**
 * Notched start drawn before every step except the first one
 */
private val arrowShape = GenericShape { size, _ ->
    moveTo(0f, 0f)
    lineTo(size.width, 0f)
    lineTo(size.width, size.height)
    lineTo(0f, size.height)
    // Ending at the right edge's midpoint cuts a triangle out of the left side, leaving a notch
    // for the previous step's tip.
    lineTo(size.width, size.height / 2)
}

/**
 * Composable component for rendering a horizontal stage indicator with customizable steps.
 *
 * This component displays a horizontal row of steps, where each step can be in a filled or unfilled state
 * based on the provided `totalSteps` and `currentStep` values. The appearance of the steps is determined
 * by the `isSelected` flag to apply different colors for selected and unselected states.
 *
 * @param totalSteps The total number of steps displayed in the indicator.
 * @param currentStep The current step to highlight (starting from 1). Steps up to this index will be filled differently.
 * @param isSelected Flag indicating whether the steps are in a selected state, affecting their color scheme.
 * @param modifier Optional [Modifier] for customizing layout and appearance of the indicator.
 */
@Composable
fun StageIndicatorComposable(
    totalSteps: Int,
    currentStep: Int,
    isSelected: Boolean,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Nothing is drawn when totalSteps is 0 or less. With totalSteps 1, the single step is
        // both first and last and gets no end shapes.
        for (i in 1..totalSteps) {
            val isFirst = i == 1
            val isLast = i == totalSteps

            // Steps with i <= currentStep are filled. A currentStep of 0 fills none, 2 of 4 fills
            // steps 1 and 2, and anything above totalSteps fills all.
            Step(
                isFilled = i <= currentStep,
                isSelected = isSelected,
                isFirst = isFirst,
                isLast = isLast,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * Composable function that draws a single stage indicator step with triangle and arrow shapes.
 */
@Composable
fun Step(
    isFilled: Boolean,
    isSelected: Boolean,
    isFirst: Boolean,
    isLast: Boolean,
    modifier: Modifier = Modifier
) {
    val backgroundColor = if (isSelected) ComposeTheme.colors.selectedBar else ComposeTheme.colors.unselectedBar
    val fillColor = if (isSelected) ComposeTheme.colors.selectedFill else ComposeTheme.colors.unselectedFill
    val currentColor = if (isFilled) fillColor else backgroundColor

    Row(
        modifier = modifier
    ) {
        // The notch and tip use this step's own colour, so each boundary between steps shows both
        // neighbouring colours.
        if (!isFirst) {
            Spacer(
                modifier = Modifier
                    .height(4.dp)
                    .width(2.dp)
                    .background(currentColor, arrowShape)
            )
        }

        Spacer(
            modifier = Modifier
                .weight(1f)
                .background(currentColor)
                .height(4.dp)
        )

        if (!isLast) {
            Spacer(
                modifier = Modifier
                    .height(4.dp)
                    .width(2.dp)
                    .background(currentColor, triangleShape)
            )
        }
    }
}
