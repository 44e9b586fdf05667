package com.jalvolor.ui.activities.switchcompanydialog

import com.jalvolor.models.CompanyUserWrapper

/**
 * The chosen company signs in through SSO: the dialog opens the SSO login for its domain.
 */
class CompanySsoRequired(val company: CompanyUserWrapper) : SwitchCompanyEvent()
