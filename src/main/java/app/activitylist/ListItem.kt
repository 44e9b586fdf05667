/*
 * Common base type for the rows the activity list shows.
 */
package app.activitylist

sealed class ListItem
