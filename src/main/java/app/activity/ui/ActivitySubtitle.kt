package app.activity.ui

import androidx.compose.ui.text.AnnotatedString
import com.jalvolor.models.ActivityUiModel

/** An activity row's second line: its date and start time, as the row model holds them. */
fun activitySubtitle(activity: ActivityUiModel): AnnotatedString =
    AnnotatedString(listOfNotNull(activity.date, activity.startTime).filter { it.isNotBlank() }.joinToString(" "))
