package app.resources3;

/**
 * Resource handles the contacts import reads by name, in the style of ResourceIds.
 */
public final class CustomFieldUiState {
  /** No title text: a summary with this id keeps the text it shows. */
  public static Integer noStringId = null;

  /** "%d contacts", the member count of a contact group. */
  public static int contactsCount = R.plurals.contacts_count;
}
