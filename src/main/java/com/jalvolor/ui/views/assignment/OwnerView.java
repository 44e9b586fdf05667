/*
 * Assignment picker titled R.string.owner, serving both persons and organizations. Each setter
 * passes the record's owner id to the base setAssignment, or the session's own user id when no
 * record is given.
 */
package com.jalvolor.ui.views.assignment;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvolor.R;
import com.jalvolor.models.User;
import com.jalvolor.sqlite.entities.OrganizationSqlite;
import com.jalvolor.sqlite.entities.PersonSqlite;

import session.Session;

import java.util.List;

public class OwnerView extends AssignmentView {

  public OwnerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected int getSpinnerTitleResId() {
    return R.string.owner;
  }

  public void setPersonOwner(List<User> users, Session session, PersonSqlite person,
                             AssignmentSelectionListener listener) {
    // With no person and a session user id of 42, setAssignment gets 42. When a person is present,
    // its getOwnerJalvolorId value is used instead.
    setAssignment(users, session,
        person == null ? session.getUserId() : person.getOwnerJalvolorId(), listener);
  }

  public void setOrganizationOwner(List<User> users, Session session,
                                   OrganizationSqlite organization,
                                   AssignmentSelectionListener listener) {
    // Same fallback as for persons: a null organization means the session's user id is passed on.
    setAssignment(users, session,
        organization == null ? session.getUserId() : organization.getOwnerJalvolorId(), listener);
  }
}
