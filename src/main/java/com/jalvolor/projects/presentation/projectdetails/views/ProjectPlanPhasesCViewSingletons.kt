/*
 * Collects the plan phases view's shared pieces (8 dp and 24 dp spacers, group footers and a phase
 * icon) as lambdas held in object fields. Each lambda is built once and calls the render function
 * of a matching nested object. All but the icon need a LazyItemScope receiver, so only the icon
 * lambda can be used outside a lazy list item.
 */
package com.jalvolor.projects.presentation.projectdetails.views

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import compose.components.groups.GroupFooter as renderGroupFooter
import app.theme.Icons
import theme2.ComposeTheme

// Shared composable content for the project plan phases view.
internal object ProjectPlanPhasesCViewSingletons {
    /**
     * Top, middle and bottom spacers are separate objects that each draw the same 8 dp gap, so
     * changing one height leaves the other two unchanged.
     */
    val planPhasesTopSpacerLambda: @Composable LazyItemScope.() -> Unit = {
        with(ProjectPlanPhasesTopSpacer) { render() }
    }
    val planPhasesSpacerLambda: @Composable LazyItemScope.() -> Unit = { with(ProjectPlanPhasesSpacer) { render() } }
    val planPhasesBottomSpacerLambda: @Composable LazyItemScope.() -> Unit = {
        with(ProjectPlanPhasesBottomSpacer) {
            render()
        }
    }
    /**
     * Indicator and progress both render the group footer with its default arguments, so they draw
     * the same content.
     */
    val planPhasesIndicatorLambda: @Composable LazyItemScope.() -> Unit = { with(ProjectPlanPhasesIndicator) { render() } }
    val planPhasesIconLambda: @Composable () -> Unit = { ProjectPlanPhasesIcon.render() }
    val planPhasesProgressLambda: @Composable LazyItemScope.() -> Unit = { with(ProjectPlanPhasesProgress) { render() } }
    val planPhasesLargeSpacerLambda: @Composable LazyItemScope.() -> Unit =
        { with(ProjectPlanPhasesLargeSpacer) { render() } }

    object ProjectPlanPhasesTopSpacer {
        @Composable
        fun LazyItemScope.render() {
            Spacer(modifier = Modifier.height(8.dp))
        }
    }

    object ProjectPlanPhasesSpacer {
        @Composable
        fun LazyItemScope.render() {
            Spacer(modifier = Modifier.height(8.dp))
        }
    }

    object ProjectPlanPhasesBottomSpacer {
        @Composable
        fun LazyItemScope.render() {
            Spacer(modifier = Modifier.height(8.dp))
        }
    }

    object ProjectPlanPhasesIndicator {
        @Composable
        fun LazyItemScope.render() {
            renderGroupFooter()
        }
    }

    object ProjectPlanPhasesIcon {
        @Composable
        fun render() {
            // A null contentDescription makes accessibility services treat this icon as decorative
            // and skip it.
            Icon(
                painter = painterResource(Icons.planPhaseIcon),
                contentDescription = null,
                tint = ComposeTheme.colors.phaseIconTint,
            )
        }
    }

    object ProjectPlanPhasesProgress {
        @Composable
        fun LazyItemScope.render() {
            renderGroupFooter()
        }
    }

    object ProjectPlanPhasesLargeSpacer {
        @Composable
        fun LazyItemScope.render() {
            // At 24 dp this gap is three times the 8 dp used by the other spacers.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
