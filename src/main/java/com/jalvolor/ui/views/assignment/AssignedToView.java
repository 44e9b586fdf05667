/*
 * Assignment picker titled with R.string.assigned_to. It hands the user list, the session and the
 * deal's owner id to the base class's setAssignment.
 */
package com.jalvolor.ui.views.assignment;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvolor.R;
import com.jalvolor.models.Deal;
import com.jalvolor.models.User;

import session.Session;

import java.util.List;

public class AssignedToView extends AssignmentView {

  public AssignedToView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected int getSpinnerTitleResId() {
    return R.string.assigned_to;
  }

  public void setAssignedTo(List<User> users, Session session, Deal deal,
                            AssignmentSelectionListener listener) {
    // deal must not be null, because getOwnerId is called on it directly.
    setAssignment(users, session, deal.getOwnerId(), listener);
  }

}
