package entities

/** An organization, under the package the person editor imports it from. */
typealias Organization = app.models.organization.Organization
