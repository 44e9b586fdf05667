/*
 * Names SelfStorage, the same type that SelfStorageTypeToken names.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.common.util.self.SelfStorage
import org.kodein.type.TypeReference

class SelfUtilTypeToken : TypeReference<SelfStorage>()
