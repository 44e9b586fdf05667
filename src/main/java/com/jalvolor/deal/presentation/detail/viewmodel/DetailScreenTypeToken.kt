/*
 * Type token carrying DealSynchronizer as its Kodein type argument.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.deal.presentation.detail.DealSynchronizer
import org.kodein.type.TypeReference

class DetailScreenTypeToken : TypeReference<DealSynchronizer>()
