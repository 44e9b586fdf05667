/*
 * Adapts the view model's mergeCustomFieldAccessor to a two-argument function type, so it can be
 * passed wherever a merge function is expected.
 */
package com.jalvolor.customfield.viewmodel

internal class InsertSeparatorReference(private val viewModel: EntityCustomFieldViewModel) : (CustomFieldUIModel, CustomFieldUIModel) -> CustomFieldUIModel {
    override fun invoke(first: CustomFieldUIModel, second: CustomFieldUIModel): CustomFieldUIModel {
        // The argument order is kept: first, then second.
        return viewModel.mergeCustomFieldAccessor(
            first,
            second
        )
    }

}
