/*
 * Kodein type token whose generic supertype names CameraUtil.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.util.CameraUtil
import org.kodein.type.TypeReference

class UtilityTypeToken : TypeReference<CameraUtil>()
