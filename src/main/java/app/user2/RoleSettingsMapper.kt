/*
 * Builds a RoleSettingsModel from nullable VisibilityDefaults, using 1 for each of the four
 * default visibilities that is missing, and for all four when the whole input is null.
 */
package app.user2

import app.api.model.VisibilityDefaults
import app.company2.RoleSettingsModel

object RoleSettingsMapper {

 fun mapRoleSettings(rolesSettingsRetrofitEntity: VisibilityDefaults?): RoleSettingsModel {
  return RoleSettingsModel(
   organizationDefaultVisibility = rolesSettingsRetrofitEntity?.getOrgDefaultVisibility() ?: 1,
   personDefaultVisibility = rolesSettingsRetrofitEntity?.getPersonDefaultVisibility() ?: 1,
   dealDefaultVisibility = rolesSettingsRetrofitEntity?.getDealDefaultVisibility() ?: 1,
   leadDefaultVisibility = rolesSettingsRetrofitEntity?.getLeadDefaultVisibility() ?: 1,
  )
 }

}
