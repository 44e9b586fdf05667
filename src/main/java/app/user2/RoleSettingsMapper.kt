package app.user2

import app.api.model.VisibilityDefaults
import app.company2.RoleSettingsModel

object RoleSettingsMapper {

 /**
  * Each visibility falls back to 1 on its own, when the whole response is null or just that field
  * is missing.
  */
 fun mapRoleSettings(rolesSettingsRetrofitEntity: VisibilityDefaults?): RoleSettingsModel {
  return RoleSettingsModel(
   companyDefaultVisibility = rolesSettingsRetrofitEntity?.orgDefaultVisibility ?: 1,
   peopleDefaultVisibility = rolesSettingsRetrofitEntity?.personDefaultVisibility ?: 1,
   dealsDefaultVisibility = rolesSettingsRetrofitEntity?.dealDefaultVisibility ?: 1,
   leadsDefaultVisibility = rolesSettingsRetrofitEntity?.leadDefaultVisibility ?: 1,
  )
 }

}
