/*
 * Lists an organization's custom fields. When sqlId is set, the organization is loaded from the
 * OrganizationRepository and its raw custom fields are mapped with the ORGANIZATION callback type.
 * Without an id the base class loads them. Every mapped field is returned, with no key filtering.
 */
package com.jalvolor.ui.views.customfields.views

import android.content.Context
import android.util.AttributeSet
import com.jalvolor.JalvolorApp
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.OrganizationRepository
import customfields.CustomField
import mappers.CustomFieldMapper
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import session.Session

class OrganizationCustomFieldListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomFieldListView(context, attrs, defStyleAttr), DIAware {

    /**
     * A null current session makes the cast to JalvolorApp fail, so a session must exist whenever
     * the container is read.
     */
    override val di: DI
        get() = (JalvolorApp.getCurrentSession()?.applicationContext as JalvolorApp).di

    override val specialFieldsType: CustomField.CustomFieldsCallback
        get() = CustomField.CustomFieldsCallback.ORGANIZATION

    override suspend fun getAllCustomFields(session: Session): List<CustomField> {
        // sqlId is converted to Long before the lookup.
        val sqlId = sqlId?.toLong() ?: return super.getAllCustomFields(session)
        val organizationRepository: OrganizationRepository = di.direct.instance()
        val customFieldsRepository: CustomFieldRepository = di.direct.instance()
        // An id that matches no organization yields an empty list rather than falling back to the
        // base class.
        val organization = organizationRepository.getOrganization(sqlId) ?: return emptyList()
        return CustomFieldMapper.mapCustomFields(customFieldsRepository, organization.customFields, specialFieldsType)
    }
}
