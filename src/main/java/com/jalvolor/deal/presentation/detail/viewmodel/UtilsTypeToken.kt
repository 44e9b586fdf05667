/*
 * Type token carrying ConnectionState as its Kodein type argument.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.utils.ConnectionState
import org.kodein.type.TypeReference

class UtilsTypeToken : TypeReference<ConnectionState>()
