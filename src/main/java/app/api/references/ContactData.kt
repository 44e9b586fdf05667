package app.api.references

/**
 * A phone, e-mail or IM entry as the API sends it, under the name the request bodies use.
 */
typealias ContactData = ContactDataEntity
