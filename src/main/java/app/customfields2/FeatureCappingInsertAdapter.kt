/*
 * Binds a FeatureUsageCapRoom into an INSERT OR REPLACE on feature_capping, placing its six fields
 * in the listed column order; a row that conflicts on a unique key is replaced instead of raising
 * an error.
 */
package app.customfields2

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import app.activity4.FeatureUsageCapRoom

class FeatureCappingInsertAdapter internal constructor() : EntityInsertAdapter<FeatureUsageCapRoom>() {
    override fun createQuery(): String =
            "INSERT OR REPLACE INTO `feature_capping` (`feature_key`,`usage`,`cap`,`isCapped`,`deals`,`leads`) VALUES (?,?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: FeatureUsageCapRoom) {
        statement.bindText(1, entity.feature_key)
        // A null count is bound as NULL so that reads can tell it apart from 0; a present value is
        // widened to Long for bindLong.
        val _tmpUsage: Int? = entity.usage
        if (_tmpUsage == null) {
            statement.bindNull(2)
        } else {
            statement.bindLong(2, _tmpUsage.toLong())
        }
        val _tmpCap: Int? = entity.cap
        if (_tmpCap == null) {
            statement.bindNull(3)
        } else {
            statement.bindLong(3, _tmpCap.toLong())
        }
        // The Boolean is stored as 1 or 0, which the DAO reads back by treating any nonzero value
        // as true.
        val _tmp: Int = if (entity.isCapped) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        val _tmpDeals: Int? = entity.deals
        if (_tmpDeals == null) {
            statement.bindNull(5)
        } else {
            statement.bindLong(5, _tmpDeals.toLong())
        }
        val _tmpLeads: Int? = entity.leads
        if (_tmpLeads == null) {
            statement.bindNull(6)
        } else {
            statement.bindLong(6, _tmpLeads.toLong())
        }
    }
}
