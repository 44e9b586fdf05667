package com.jalvolor.base.presentation.visibleto

import com.jalvolor.base.business.data.session.SessionTools
import option.OptionListener
import visibility.CustomFieldVisibilityOption

/** The "visible to" sheet for a screen that holds the session: the sheet reads its preferences. */
internal fun VisibleToBottomSheetLegacy(
    session: SessionTools,
    selectedId: Int?,
    fieldOptions: List<CustomFieldVisibilityOption>,
    listener: OptionListener,
): VisibleToBottomSheetLegacy =
    VisibleToBottomSheetLegacy(requireNotNull(session.preferences), selectedId, fieldOptions, listener)
