package adapter

/** The lead's custom fields list adapter, under the package the lead conversion screen imports it from. */
internal typealias LeadCustomFieldsAdapter = leadadapters.LeadCustomFieldsAdapter
