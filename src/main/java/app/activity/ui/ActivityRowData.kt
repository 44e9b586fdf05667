/*
 * Builds an activity row's subtitle from the date and optional start time, then appends the
 * person's and the organization's names with a middle-dot separator. Only the date and time part
 * turns negative-coloured, and only when the activity is overdue and not done.
 */
package app.activity.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.jalvolor.models.ActivityUiModel
import theme2.ComposeTheme

@Composable
fun getActivitySubtitle(
    subModel: ActivityUiModel
): AnnotatedString {
    return buildAnnotatedString {
        // Example: date "Mon" with startTime "10:00" gives "Mon 10:00". A null date gives "
        // 10:00", keeping the leading space.
        val template = "${subModel.date.orEmpty()}${if (subModel.startTime != null) " ${subModel.startTime}" else ""}"

        // Overdue activities that are not done get highlighted
        if (subModel.isOverdue && !subModel.activity.isDone) {
            withStyle(SpanStyle(color = ComposeTheme.colors.textNegative)) {
                append(template)
            }
        } else {
            append(template)
        }

        val person = subModel.activity.person
        person?.name?.let { append(" · $it") }

        val organization = subModel.activity.organization
        organization?.name?.let { append(" · $it") }
    }
}
