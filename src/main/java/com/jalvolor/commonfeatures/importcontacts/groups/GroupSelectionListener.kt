/*
 * Callback that receives contact ids chosen in the groups dialog.
 */
package com.jalvolor.commonfeatures.importcontacts.groups

/**
 * Result from GroupsDialog.
 */
public interface GroupSelectionListener {
    public fun updateSelectedContactIds(selectedContactIds: List<Long>)
}
