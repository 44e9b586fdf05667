package ui.comment

/**
 * Sealed, so a when over user items needs no else branch.
 */
sealed class UserItem // implemented by UserUIModel and HiddenUserUIModel
