package com.jalvolor.base.presentation.utils

/** The custom field value formatter under the name the project details view model gives it. */
typealias DisplayableCustomFieldExtensions = CustomFieldValueFormatter
