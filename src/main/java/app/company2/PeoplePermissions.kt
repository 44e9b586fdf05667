/*
 * Five boolean flags for adding, editing others', reassigning, deleting and merging people.
 */
package app.company2

data class PeoplePermissions(
        val canAddPeople: Boolean,
        val canEditOtherUsersPeople: Boolean,
        val canModifyOwnerForPeople: Boolean,
        val canDeletePeople: Boolean,
        val canMergePeople: Boolean
)
