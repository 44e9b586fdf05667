package strings

/** The string ids read by name, under the package the mail action menu imports. */
typealias StringIds = labels.StringIds
