package app.api.model

/**
 * An entry of a timeline ("flow") response; TimelineItemAdapter picks the subclass from the entry's
 * "object" field.
 */
abstract class ApiEntity
