package adapter

/** The lead's custom fields list adapter, under the package the lead conversion screen imports it from. */
typealias LeadCustomFieldsAdapter = leadadapters.LeadCustomFieldsAdapter
