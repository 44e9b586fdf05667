/*
 * Lists a deal's custom fields. When sqlId is set, the deal is loaded from the DealRepository and
 * its raw custom fields are mapped with the DEAL callback type. Otherwise the base class's loading
 * is used. A key such as "home_lat" is dropped from the mapped list, while a field with a null key
 * is kept.
 */
package com.jalvolor.ui.views.customfields.views

import android.content.Context
import android.util.AttributeSet
import com.jalvolor.JalvolorApp
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.DealRepository
import customfields.CustomField
import mappers.CustomFieldMapper
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import session.Session

class DealCustomFieldListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomFieldListView(context, attrs, defStyleAttr), DIAware {

    /**
     * Needs a current session, because a null session makes the cast to JalvolorApp fail. The
     * container is looked up again on every read.
     */
    override val di: DI
        get() = (JalvolorApp.getCurrentSession()?.applicationContext as JalvolorApp).di

    override val specialFieldsType: CustomField.CustomFieldsCallback
        get() = CustomField.CustomFieldsCallback.DEAL

    override suspend fun getAllCustomFields(session: Session): List<CustomField> {
        // Without an sqlId the base implementation supplies the fields.
        val sqlId = sqlId?.toLong() ?: return super.getAllCustomFields(session)
        val dealRepository: DealRepository = di.direct.instance()
        val customFieldsRepository: CustomFieldRepository = di.direct.instance()
        // An unknown deal id gives an empty list, not the base class's fields.
        val deal = dealRepository.getDeal(sqlId) ?: return emptyList()
        // Fields whose key contains "_lat" or "_long" are left out
        return CustomFieldMapper.mapCustomFields(customFieldsRepository, deal.customFields, specialFieldsType)
            .filter { !(it.key?.contains("_lat") == true || it.key?.contains("_long") == true) }
    }
}
