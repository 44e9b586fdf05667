/*
 * Declares a suspending operation that moves a session to a newly selected company and reports a
 * status.
 */
package app.company

import app.session.SessionDependencies
import com.jalvolor.models.CompanySwitchStatus
import com.jalvolor.models.CompanyUserWrapper

interface CompanySwitcher {

    suspend fun switchCompany(newlySelectedCompany: CompanyUserWrapper, session: SessionDependencies): CompanySwitchStatus
}
