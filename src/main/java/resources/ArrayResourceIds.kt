package resources

import com.jalvolor.R

/**
 * The string-array resources that the activity list reads by name.
 */
object ArrayResourceIds {
    /** The activity timeline filter's names, indexed by the stored timeline value. */
    @JvmField val timelineOptions = R.array.activity_timeline_options
    @JvmField val timelineLabels = R.array.activity_timeline_options
    /** The project list's folder titles, in the order of its tabs. */
    @JvmField val project_folder_titles = R.array.project_folder_titles
}
