/*
 * Outcomes of a company switch, each carrying a label that toString wraps in square brackets.
 */
package com.jalvolor.models

enum class CompanySwitchStatus(private val mType: String) {
    CompanyNotFoundInSession("CompanyNotFoundInSession"),

    CompanyAlreadyChosen("CompanyAlreadyChosen"),

    CompanySwitchDataIsCorrupted("CompanySwitchDataIsCorrupted"),

    CompanySwitchSessionCreationFailed("CompanySwitchSessionCreationFailed"),

    CompanySwitchSsoRequired("CompanySwitchSsoRequired"),

    Success("Success");

    /**
     * Success prints as [Success], because each label matches its constant name.
     */
    override fun toString(): String {
        return String.format("[%s]", mType)
    }
}
