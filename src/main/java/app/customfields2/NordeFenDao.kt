/*
 * Abstract DAO that pairs an insert with a lookup by local id for each of four entity kinds: deal,
 * person, lead and organization. Each getter is declared nullable, so callers must handle a
 * missing row.
 */
package app.customfields2

import app.nordefen.DealNordeFenRoom
import app.nordefen.LeadNordeFenRoom
import app.nordefen.OrganizationNordeFenRoom
import app.nordefen.PersonNordeFenRoom

abstract class NordeFenDao {
    abstract fun insertDealNordeFen(dealNordeFenRoom: DealNordeFenRoom)

    abstract fun insertPersonNordeFen(personNordeFenRoom: PersonNordeFenRoom)

    abstract fun insertLeadNordeFen(leadNordeFenRoom: LeadNordeFenRoom)

    abstract fun insertOrganizationNordeFen(organizationNordeFenRoom: OrganizationNordeFenRoom)

    abstract fun getDealNordeFen(localId: Long): DealNordeFenRoom?

    abstract fun getPersonNordeFen(localId: Long): PersonNordeFenRoom?

    abstract fun getLeadNordeFen(localId: Long): LeadNordeFenRoom?

    abstract fun getOrganizationNordeFen(localId: Long): OrganizationNordeFenRoom?
}
