/*
 * Subclasses q_2 with BaseViewModel; LeadFiltersFragment uses it to look up its view model
 * factory.
 */
package com.jalvolor.presentation.leads.filter

import com.jalvolor.base.presentation.core.BaseViewModel
import org.kodein.type.q_2

class ViewModelTypeToken : q_2<BaseViewModel>()
