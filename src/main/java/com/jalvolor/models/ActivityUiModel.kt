package com.jalvolor.models

/**
 * An activity with its display texts, under the name most callers use.
 */
typealias ActivityUiModel = PdActivityUIModel
